/*
 * Walks the keys of a LongObjectMap whose zero key is held apart (hasZeroKey, zeroValue) and whose
 * table marks empty slots with key 0. The scan covers indices up to capacity plus overflow. reset
 * and advance set hasNext, while remove clears the entry lastReturned points at and decrements the
 * map size. The class also carries static helpers for Box2D fixture setup, character counting,
 * view sound settings, quiet closing and platform checks.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.badlogic.gdx.physics.box2d.FixtureDef;

import java.io.Closeable;
import java.io.IOException;
import java.lang.reflect.Method;

public class LongSetIterator {
    final LongObjectMap set;
    int cursor;
    public boolean hasNext;
    /**
     * -2 means nothing to remove, -1 means the zero key, and any other value is a table index.
     */
    int lastReturned;

    public LongSetIterator(LongObjectMap map) {
        this.set = map;
        reset();
    }

    /**
     * Moves the cursor to the next slot with a nonzero key. From cursor -1 over keys [0, 5, 0, 7]
     * it stops at 1 with hasNext true. Once past capacity + overflow, hasNext stays false.
     */
    final void advance() {
        this.hasNext = false;
        long[] keys = this.set.keys;
        for (int end = this.set.capacity + this.set.overflow; ; ) {
            int next = 1 + this.cursor;
            this.cursor = next;
            if (next >= end)
                break;
            if (keys[this.cursor] != 0L) {
                this.hasNext = true;
                break;
            }
        }
    }

    public void reset() {
        this.lastReturned = -2;
        this.cursor = -1;
        // A stored zero key makes hasNext true without scanning, since that key lives outside the
        // table.
        if (this.set.hasZeroKey)
            this.hasNext = true;
        else
            advance();
    }

    public void remove() {
        if ((this.lastReturned == -1) && (this.set.hasZeroKey)) {
            this.set.zeroValue = null;
            this.set.hasZeroKey = false;
        } else {
            if (this.lastReturned < 0)
                throw new IllegalStateException("next must be called before remove.");
            // Indices at or past capacity lie in the overflow area and go through removeAt;
            // main-table slots are just zeroed.
            if (this.lastReturned >= this.set.capacity) {
                this.set.removeAt(this.lastReturned);
            } else {
                this.set.keys[this.lastReturned] = 0L;
                this.set.values[this.lastReturned] = null;
            }
        }
        this.lastReturned = -2;
        this.set.size = (-1 + this.set.size);
    }

    public static FixtureDef createFixtureDef(float density, float restitution, float friction, boolean isSensor,
                                              short categoryBits, short maskBits, short groupIndex) {
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.density = density;
        fixtureDef.restitution = restitution;
        fixtureDef.friction = friction;
        fixtureDef.isSensor = isSensor;
        fixtureDef.filter.categoryBits = categoryBits;
        fixtureDef.filter.maskBits = maskBits;
        fixtureDef.filter.groupIndex = groupIndex;
        return fixtureDef;
    }

    /**
     * Counts every occurrence by restarting indexOf one past each hit: "abca" with 'a' gives 2.
     */
    public static int countChar(String text, char ch) {
        int count = 0;
        int index = text.indexOf(ch, 0);
        while (index != -1) {
            count++;
            index = text.indexOf(ch, 1 + index);
        }
        return count;
    }

    /**
     * Applies to all descendants of group, but not to group itself.
     */
    public static void setSoundEffects(ViewGroup group, boolean enabled) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            child.setSoundEffectsEnabled(enabled);
            if ((child instanceof ViewGroup))
                setSoundEffects((ViewGroup) child, enabled);
        }
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) try {
            closeable.close();
            return;
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static boolean hasSdkLevel(int level) {
        // Parses the string SDK field, so it throws if that field is not numeric.
        return Integer.parseInt(Build.VERSION.SDK) >= level;
    }

    public static boolean hasSystemFeature(Context context, String feature) {
        boolean supported = false;
        try {
            // The method is looked up by reflection; any failure, including a missing method,
            // reports false.
            Method method = PackageManager.class.getMethod("hasSystemFeature", new Class[]{String.class});
            supported = method == null ? false : ((Boolean) method.invoke(context.getPackageManager(), new Object[]{feature})).booleanValue();
        } catch (Throwable e) {
            // method missing on this platform: report the feature as unsupported
        }
        return supported;
    }
}

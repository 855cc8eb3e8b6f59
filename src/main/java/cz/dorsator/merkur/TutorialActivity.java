/*
 * Plays the raw help video in the help layout and hands a result back to the caller. The touch and
 * completion listeners, the two buttons and leaving the screen all end the activity.
 */
package cz.dorsator.merkur;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.VideoView;

import unnamed.TutorialCompletionListener;
import unnamed.TutorialTouchListener;
import unnamed.TypedContactListener;

public class TutorialActivity extends Activity {
  
  /**
   * With extras present but no "levelIntent" entry, the result is RESULT_OK with a null Intent.
   */
  public final void finishWithResult() {
    if (getIntent().getExtras() != null) {
      setResult(Activity.RESULT_OK, (Intent) getIntent().getExtras().get("levelIntent"));
    } else {
      setResult(Activity.RESULT_CANCELED);
    }
    finish();
  }

  /**
   * The help layout's Back and Tutorial buttons: during the tutorial a tap on either returns, as
   * any touch does.
   */
  public void backToMenu(View v) {
    finishWithResult();
  }

  public void startTutorial(View v) {
    finishWithResult();
  }

  @Override
  protected void onPause() {
    super.onPause();
    // Leaving the screen ends it without setting a result here. The caller then gets whatever was
    // set earlier, which is RESULT_CANCELED by default.
    finish();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    
    setContentView(R.layout.help);
    VideoView playVideo = (VideoView) TypedContactListener.findViewOfClass(this, R.id.play_video, VideoView.class);
    // Builds an android.resource URI from the package name and the raw resource id.
    playVideo.setVideoURI(Uri.parse("android.resource://"+getPackageName()+"/"+R.raw.help));
    playVideo.start();
    playVideo.setOnTouchListener(new TutorialTouchListener(this));
    playVideo.setOnCompletionListener(new TutorialCompletionListener(this));
    
  }
}

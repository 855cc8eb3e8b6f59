package unnamed;

import cz.dorsator.merkur.MerkurGameActivity;

/** External actions which the ball callbacks must execute */
public class PlayFeedback
{
    /** Holder of the sound to play */
    public final BallEndContact sound;
    /** Scene run when the ball has landed */
    public final GameScene scene;
    /** Game's activity passed to the scene */
    public final MerkurGameActivity activity;

    /** Constructs a new external action context */
    public PlayFeedback(BallEndContact sound, GameScene scene, MerkurGameActivity activity)
    {
        this.sound = sound;
        this.scene = scene;
        this.activity = activity;
    }

    /** Plays the sound (only if it exists!) */
    public void playSound()
    {
        // The holder itself must not be null. Only its sound may be missing.
        if (this.sound.sound != null)
            this.sound.sound.play();
    }

    /** Has the scene check whether the level has ended */
    public void checkEnd()
    {
        // Called from BallReleaseCallback once the ball has landed.
        this.scene.checkEnd(activity);
    }
}

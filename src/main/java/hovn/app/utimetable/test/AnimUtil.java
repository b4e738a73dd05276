/*
 * Builds short horizontal shake animations and starts them on views, for example to flag input
 * fields. Every shake helper creates a fresh eight-cycle animation for each view, so views never
 * share one Animation instance.
 */
package hovn.app.utimetable.test;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import java.util.List;


public class AnimUtil {

    /**
     * Moves the view from 0 to 10 px on x. The cycle interpolator turns progress into a sine wave,
     * so the offset swings between -10 and +10 px `cycles` times within 500 ms. With 8 cycles,
     * each swing takes about 62 ms.
     */
    public static Animation getShakeAnimation(final int cycles){
        Animation shakeAnimation = new TranslateAnimation(0, 10, 0, 0);
        shakeAnimation.setInterpolator(new CycleInterpolator(cycles));
        shakeAnimation.setDuration(500);
        return shakeAnimation;
    }



    public static Animation getShakeAnimationFromXml(Context context, int resId){
        return AnimationUtils.loadAnimation(context, resId);
    }

    public static void shake(EditText... editTexts) {
        for (EditText editText : editTexts) {
            editText.startAnimation(getShakeAnimation(8));
        }
    }

    public static void shakeIfTextIsEmpty(EditText... editTexts) {
        for (EditText editText : editTexts) {
            // TextUtils.isEmpty is true only for zero length, so a field holding spaces is not
            // shaken.
            if (TextUtils.isEmpty(editText.getText().toString())) {
                editText.startAnimation(getShakeAnimation(8));
            }
        }
    }


    public static void shake(View... view){
        for (View v : view){
            v.startAnimation(getShakeAnimation(8));
        }
    }

    public static void shake(List<View> list){
        for (View v : list){
            v.startAnimation(getShakeAnimation(8));
        }
    }



}

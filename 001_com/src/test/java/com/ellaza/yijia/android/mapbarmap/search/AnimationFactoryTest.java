/*
 * Checks that AnimationFactory.createAnimation, given the CREATE_ROTATE type and the Robolectric
 * application as context, returns a RotateAnimation and not some other Animation subclass.
 */
package com.ellaza.yijia.android.mapbarmap.search;

import static org.junit.Assert.assertTrue;

import android.view.animation.RotateAnimation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnimationFactoryTest {

    @Test
    public void rotateTypeGivesARotateAnimation() {
        assertTrue(AnimationFactory.createAnimation(RuntimeEnvironment.getApplication(),
                AnimationFactory.CREATE_ROTATE) instanceof RotateAnimation);
    }
}

/*
 * Declares four callbacks, each given the View of the current or next item as it prepares to leave
 * or enter the screen, or once it has left or appeared.
 */
package com.hss01248.slider.Animations;

import android.view.View;

public interface BaseAnimationInterface {

    void onPrepareCurrentItemLeaveScreen(View view);

    void onCurrentItemDisappear(View view);

    void onPrepareNextItemShowInScreen(View view);

    void onNextItemAppear(View view);
}

/*
 * Shows a four-slide onboarding sequence on MaterialIntroActivity. When the user completes it, the
 * activity records the launch flag through PreferenceClass and opens TextonPhotoActivity. onCreate
 * sets up the transitions and adds the slides in display order. Completion runs through onFinish,
 * or through finish(Context) when an outside context is supplied.
 */
package com.syneno.videoeditor.protxt.activities;

import agency.tango.materialintroscreen.MaterialIntroActivity;
import agency.tango.materialintroscreen.SlideFragmentBuilder;
import agency.tango.materialintroscreen.animations.IViewTranslation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.FloatRange;
import android.support.annotation.Nullable;
import android.view.View;

import com.syneno.videoeditor.R;
import com.syneno.videoeditor.protxt.classes.Constants;
import com.syneno.videoeditor.protxt.classes.CustomSlide;
import com.syneno.videoeditor.protxt.classes.PreferenceClass;

public class IntroActivity extends MaterialIntroActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Asks the library to fade the last slide out as the intro closes.
        enableLastSlideAlphaExitTransition(true);


        // While the back button comes into view, its alpha follows the transition progress from 0
        // (invisible) to 1 (opaque), so at a progress of 0.5 it is half transparent.
        getBackButtonTranslationWrapper()
                .setEnterTranslation(new IViewTranslation() {
                    @Override
                    public void translate(View view, @FloatRange(from = 0, to = 1.0) float percentage) {
                        view.setAlpha(percentage);

                    }
                });


        // Slides appear in the order they are added. Each title here joins a string resource, the
        // literal " with " and the app_name resource.
        addSlide(new SlideFragmentBuilder()
                .backgroundColor(R.color.second_slide_background)
                .buttonsColor(R.color.colorPrimary)
                .image(R.drawable.image1)
                .title(getResources().getString(R.string.page1_desc)+" with "+getResources().getString(R.string.app_name))
                .description("Wanna Try it?")
                .build());

        addSlide(new SlideFragmentBuilder()
                .backgroundColor(R.color.first_slide_background)
                .buttonsColor(R.color.first_slide_buttons)
                .image(R.drawable.app_icon)
                .title(getResources().getString(R.string.page2_desc)+" with "+getResources().getString(R.string.app_name))
                .description("Wanna Try it?")
                .build());

        // The third slide is a CustomSlide instance rather than one built with
        // SlideFragmentBuilder.
        addSlide(new CustomSlide());



        addSlide(new SlideFragmentBuilder()
                .backgroundColor(R.color.fourth_slide_background)
                .buttonsColor(R.color.fourth_slide_buttons)
                .image(R.drawable.app_icon)
                .title("Welcome!")
                .description("Enjoy Your Creativity with "+ getResources().getString(R.string.app_name)+"!")
                .build());

    }

    public void finish(Context context){
        // Runs the same steps as onFinish, but stores the flag and starts the next activity with
        // the passed context instead of this activity.
        super.onFinish();
        PreferenceClass.setFirstTimeLaunchStatus(context, Constants.PREF_LAUNCH,true);
        Intent intent=new Intent(context,TextonPhotoActivity.class);
        context.startActivity(intent);

    }

    @Override
    public void onFinish() {
        super.onFinish();
        // The flag is stored under Constants.PREF_LAUNCH before the next activity starts.
        PreferenceClass.setFirstTimeLaunchStatus(this, Constants.PREF_LAUNCH,true);
        Intent intent=new Intent(IntroActivity.this,TextonPhotoActivity.class);
        startActivity(intent);

    }
}

/*
 * Intro slide that asks for camera and storage permissions through Dexter and holds the intro back
 * until a check has completed. Clicking the button starts the request. When Dexter reports, the
 * shared flag Constants.mEnablePermission is set and the hosting activity is handed to
 * IntroActivity.finish. canMoveFurther reads that same static flag, so the flag decides whether
 * the user may move on, not this fragment instance. It stays set for the life of the process.
 */
package com.syneno.videoeditor.protxt.classes;

import agency.tango.materialintroscreen.SlideFragment;

import android.Manifest;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.syneno.videoeditor.R;
import com.syneno.videoeditor.protxt.activities.IntroActivity;

import java.util.List;

public class CustomSlide extends SlideFragment {

    public Button btn_permissions;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_custom_slide, container, false);

        btn_permissions = (Button) view.findViewById(R.id.btn_permissions);

        btn_permissions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkPermission();
            }
        });

        return view;
    }

    private void checkPermission(){

        Dexter.withActivity(getActivity())
                .withPermissions(
                        Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
                .withListener(new MultiplePermissionsListener() {
                    // The report is not examined, so the flag becomes true once the check
                    // completes, whatever the user chose.
                    @Override public void onPermissionsChecked(MultiplePermissionsReport report) {
                        Constants.mEnablePermission = true;
                        IntroActivity introActivity = new IntroActivity();
                        introActivity.finish(getActivity());
                    }
                    @Override public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions,
                                                                             PermissionToken token) {
                        // Lets the request go on to the system prompt without showing an
                        // explanation first.
                        token.continuePermissionRequest();
                    }
                }).check();
    }


    @Override
    public boolean canMoveFurther() {
        return Constants.mEnablePermission;
    }

    @Override
    public String cantMoveFurtherErrorMessage() {
        // Shown by the intro when the user tries to advance while canMoveFurther is false.
        return getString(R.string.error_message);
    }

    @Override
    public int backgroundColor() {
        return R.color.custom_slide_background;
    }

    @Override
    public int buttonsColor() {
        return R.color.custom_slide_buttons;
    }
}

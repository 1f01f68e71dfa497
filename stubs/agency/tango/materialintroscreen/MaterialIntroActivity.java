// Stand-in for material-intro-screen's MaterialIntroActivity (agency.tango.materialintroscreen): pages through slides with back and next buttons.
package agency.tango.materialintroscreen;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import agency.tango.materialintroscreen.animations.ViewTranslationWrapper;

/**
 * Shows the added slides one at a time, from the first. Next does not leave a slide whose
 * canMoveFurther() is false; next on the last slide calls onFinish() and closes the intro.
 */
public class MaterialIntroActivity extends AppCompatActivity {

    private final List<SlideFragment> slides = new ArrayList<>();
    private int current;
    private boolean lastSlideAlphaExit;
    private LinearLayout root;
    private FrameLayout slideFrame;
    private Button backButton;
    private Button nextButton;
    private ViewTranslationWrapper backButtonTranslationWrapper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        slideFrame = new FrameLayout(this);
        slideFrame.setId(ViewCompat.generateViewId());
        root.addView(slideFrame, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout buttons = new LinearLayout(this);
        backButton = new Button(this);
        backButton.setText("Back");
        backButton.setTextColor(Color.WHITE);
        nextButton = new Button(this);
        nextButton.setText("Next");
        nextButton.setTextColor(Color.WHITE);
        buttons.addView(backButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(nextButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);
        setContentView(root);

        backButtonTranslationWrapper = new ViewTranslationWrapper(backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (current > 0) {
                    showSlide(current - 1);
                }
            }
        });
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SlideFragment slide = slides.get(current);
                if (!slide.canMoveFurther()) {
                    Toast.makeText(MaterialIntroActivity.this, slide.cantMoveFurtherErrorMessage(), Toast.LENGTH_SHORT).show();
                } else if (current == slides.size() - 1) {
                    onFinish();
                    finish();
                    if (lastSlideAlphaExit) {
                        overridePendingTransition(0, android.R.anim.fade_out);
                    }
                } else {
                    showSlide(current + 1);
                }
            }
        });
    }

    /**
     * The subclass adds its slides in onCreate; the first is shown once they are all there.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        showSlide(current);
    }

    private void showSlide(int position) {
        current = position;
        SlideFragment slide = slides.get(position);
        getSupportFragmentManager().beginTransaction().replace(slideFrame.getId(), slide).commit();
        root.setBackgroundColor(ContextCompat.getColor(this, slide.backgroundColor()));
        int buttonsColor = ContextCompat.getColor(this, slide.buttonsColor());
        backButton.setBackgroundColor(buttonsColor);
        nextButton.setBackgroundColor(buttonsColor);
        nextButton.setText(position == slides.size() - 1 ? "Done" : "Next");
        backButtonTranslationWrapper.enterTranslate(position == 0 ? 0f : 1f);
    }

    public void addSlide(SlideFragment slide) {
        slides.add(slide);
    }

    /**
     * When enabled, the intro fades out as it closes after the last slide.
     */
    public void enableLastSlideAlphaExitTransition(boolean enable) {
        lastSlideAlphaExit = enable;
    }

    public ViewTranslationWrapper getBackButtonTranslationWrapper() {
        return backButtonTranslationWrapper;
    }

    /**
     * Called when next is pressed on the last slide, just before the intro closes.
     */
    public void onFinish() {
    }
}

// Stand-in for material-intro-screen's translation wrapper (agency.tango.materialintroscreen): holds the translation of one of the intro's buttons.
package agency.tango.materialintroscreen.animations;

import android.view.View;

/**
 * Applies the enter translation to its view each time the intro shows a slide.
 */
public class ViewTranslationWrapper {

    private final View view;
    private IViewTranslation enterTranslation;

    public ViewTranslationWrapper(View view) {
        this.view = view;
    }

    public ViewTranslationWrapper setEnterTranslation(IViewTranslation enterTranslation) {
        this.enterTranslation = enterTranslation;
        return this;
    }

    /**
     * Does nothing until an enter translation is set.
     */
    public void enterTranslate(float percentage) {
        if (enterTranslation != null) {
            enterTranslation.translate(view, percentage);
        }
    }
}

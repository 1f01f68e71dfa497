// Stand-in for material-intro-screen's IViewTranslation (agency.tango.materialintroscreen): moves a view as the slides page.
package agency.tango.materialintroscreen.animations;

import android.support.annotation.FloatRange;
import android.view.View;

/**
 * percentage is 0 on the first slide and 1 once the intro has paged past it.
 */
public interface IViewTranslation {
    void translate(View view, @FloatRange(from = 0, to = 1.0) float percentage);
}

/*
 * Runs the mushroom round trip through the proxy activity. An activity matching the mushroom
 * action and category is registered with the package manager. The service, bound to a bare input
 * connection, starts the proxy with the text to replace, and the proxy asks that activity for a
 * result. The result handed back to the proxy is committed by the service into the connection's
 * editable.
 */
package com.zenvitec.mazec;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.InputBinding;
import android.inputmethodservice.InputMethodService;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MushProxyActivityTest {

    /** The text chosen in a mushroom app is committed by the input method to its editor. */
    @Test
    public void mushroomResultReachesTheInputMethod() {
        ComponentName mushroom = new ComponentName("org.example.mushroom", "org.example.mushroom.Replace");
        IntentFilter filter = new IntentFilter(MushProxyActivity.MUSH_ACTION);
        filter.addCategory(MushProxyActivity.MUSH_CATEGORY);
        // Implicit activity starts only match filters that include CATEGORY_DEFAULT, so it is
        // added next to the mushroom category.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(mushroom);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(mushroom, filter);

        ServiceController<MazecIms> ims = Robolectric.buildService(MazecIms.class).create();
        // Passing true makes the connection keep its own Editable, so committed text can be read
        // back from it.
        BaseInputConnection editor = new BaseInputConnection(new View(RuntimeEnvironment.getApplication()), true);
        ((InputMethodService.InputMethodImpl) ims.get().onCreateInputMethodInterface())
                .bindInput(new InputBinding(editor, null, 0, 0));
        ims.get().startMushroom("mush");
        // startMushroom launches the proxy rather than the other app directly, and the shadow
        // records that intent.
        Intent proxy = shadowOf(ims.get()).getNextStartedActivity();

        Activity activity = Robolectric.buildActivity(MushProxyActivity.class, proxy).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        // The proxy forwards the text under REPLACE_KEY by startActivityForResult, which the
        // shadow exposes with its intent.
        Intent replace = shadow.getNextStartedActivityForResult().intent;
        assertEquals("mush", replace.getStringExtra(MushProxyActivity.REPLACE_KEY));
        // receiveResult delivers the reply to the proxy's onActivityResult as if the other
        // activity had returned it.
        shadow.receiveResult(replace, Activity.RESULT_OK, new Intent().putExtra(MushProxyActivity.REPLACE_KEY, "mushroom"));
        ims.destroy();
        assertEquals("mushroom", editor.getEditable().toString());
    }
}

/*
 * Robolectric tests that open the account, reset-passcode and help screens the way the home screen
 * does, while the stub server from AppTest answers their requests. Each test checks the texts
 * shown, the dialogs raised, and what is saved or finished afterwards. The two static helpers find
 * a button by its exact label and read the colour at the centre of a picture. The picture checks
 * wait on that colour because the drawer header loads its image again only after the home activity
 * resumes.
 */
package com.priretro.sinong.a5dapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import com.priretro.sinong.a5dapp.Activities.Controller.BaseController.HomeControllers.HomesActivity;
import com.priretro.sinong.a5dapp.Activities.Controller.BaseController.LoginActivity;
import com.priretro.sinong.a5dapp.Activities.Controller.SubController.Helpdocument;
import com.priretro.sinong.a5dapp.Activities.Controller.SubController.PMyAccount.AccountActivity;
import com.priretro.sinong.a5dapp.Activities.Controller.pwdmng.ResetpwdActivity;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import profile.ProfilePrefs;
import utils.DialogUtils;

/** My account (profile picture), reset passcode and help, as the home screen opens them. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTest {
    /** The default picture (drawable accprofile). */
    static final int GREY = 0xFF9E9E9E;

    /** The view showing just this text (for buttons the layout names only by android:onClick). */
    static View byText(Activity activity, String text) {
        // findViewsWithText matches any view whose text contains the given text, ignoring case, so
        // the loop keeps only an exact match. The cast expects every view found to be a TextView.
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) if (((TextView) view).getText().toString().equals(text)) return view;
        throw new AssertionError("no view shows " + text);
    }

    /** The colour in the middle of the picture the view shows (0 if it shows no bitmap). */
    static int centre(ImageView view) {
        // A missing drawable or one that is not a bitmap gives 0, which equals neither RED nor
        // GREY, so waitFor keeps polling.
        if (!(view.getDrawable() instanceof BitmapDrawable)) return 0;
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // For the 40x30 bitmap below, this reads the pixel at (20, 15).
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
    }

    /**
     * Native graphics make PNG encoding, decoding and getPixel work on real pixels.
     */
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test public void accountShowsAgentAndChangesPicture() throws Exception {
        ActivityController<HomesActivity> home = HomeTest.home();
        HomesActivity homes = home.get();
        HomeTest.drawer(homes, R.id.nav_myaccount);
        // Choosing the drawer item only records the intent, so the test starts AccountActivity
        // with that same intent.
        AccountActivity account = launch(shadowOf(homes).getNextStartedActivity(), AccountActivity.class);
        assertEquals("1001", text(account, R.id.txtid));
        assertEquals("Agent A", text(account, R.id.txtusername));
        assertEquals("50000", text(account, R.id.txtbalance));

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap red = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        red.compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri picture = Uri.parse("content://media/external/images/1");
        // The PNG bytes are registered at this content Uri, so the activity's content resolver can
        // read the picked picture.
        shadowOf(account.getContentResolver()).registerInputStream(picture, new ByteArrayInputStream(png.toByteArray()));
        account.findViewById(R.id.btnEditPhoto).performClick();
        // Choice 1 in the photo dialog must start a GET_CONTENT picker, as the next two lines
        // check.
        HomeTest.answer(1);
        Intent pick = shadowOf(account).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // This returns the picker's result to the account activity with the Uri as its data.
        shadowOf(account).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture));
        ImageView image = account.findViewById(R.id.profile_image);
        assertEquals(Color.RED, centre(image));
        assertTrue(ProfilePrefs.getProfileImage(account) != null);

        ImageView header = homes.findViewById(R.id.profilenav);
        // The header keeps the grey default until the home activity is paused and resumed.
        assertEquals(GREY, centre(header));
        home.pause().resume();
        waitFor("the picture in the drawer header", () -> centre(header) == Color.RED);

        account.findViewById(R.id.btnEditPhoto).performClick();
        // Choice 2 removes the picture, clearing the saved image and bringing back the grey
        // default.
        HomeTest.answer(2);
        assertNull(ProfilePrefs.getProfileImage(account));
        waitFor("the default picture", () -> centre(image) == GREY);
        home.pause().resume();
        waitFor("the default picture in the drawer header", () -> centre(header) == GREY);
    }

    @Test public void resetPasscodeChecksOldAndLogsInWithNew() throws Exception {
        HomesActivity homes = HomeTest.home().get();
        HomeTest.drawer(homes, R.id.FrameSetting);
        homes.findViewById(R.id.btnResetpasscode).performClick();
        ResetpwdActivity reset = launch(shadowOf(homes).getNextStartedActivity(), ResetpwdActivity.class);
        ((EditText) reset.findViewById(R.id.txtoldcode)).setText("9999");
        ((EditText) reset.findViewById(R.id.txtnewcode)).setText("2468");
        // The reset button has no id to look it up by, so it is found by its label.
        byText(reset, reset.getString(R.string.login_reset)).performClick();
        // A wrong old code (9999) must bring up mydl_204 and leave the screen open.
        waitFor("mydl_204", () -> HomeTest.saying(reset.getString(R.string.mydl_204)));
        HomeTest.answer(-1);
        assertTrue(!reset.isFinishing());

        ((EditText) reset.findViewById(R.id.txtoldcode)).setText("1234");
        byText(reset, reset.getString(R.string.login_reset)).performClick();
        waitFor("mydl_200", () -> HomeTest.saying(reset.getString(R.string.mydl_200)));
        HomeTest.answer(-1);
        assertTrue(reset.isFinishing());

        // A fresh login with the new code must reach HomesActivity, which shows the server stored
        // it.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        LoginTest.typeAndLogin(login, "1001", "2468");
        assertEquals(HomesActivity.class.getName(), started(login).getComponent().getClassName());
    }

    @Test public void helpOpensInSavedLanguageAndAsksToLeave() throws Exception {
        // The language is saved before the activity is built, so Help opens with the Khmer title
        // that byText must find.
        DialogUtils.setLanguage(org.robolectric.RuntimeEnvironment.getApplication(), "km");
        Helpdocument help = Robolectric.buildActivity(Helpdocument.class).setup().get();
        byText(help, "ជំនួយ");
        help.onBackPressed();
        assertTrue(HomeTest.saying("តើអ្នកចង់ចាកចេញមែនទេ?"));
        // -1 is DialogInterface.BUTTON_POSITIVE, so this confirms leaving and the activity
        // finishes.
        HomeTest.answer(-1);
        assertTrue(help.isFinishing());
    }
}

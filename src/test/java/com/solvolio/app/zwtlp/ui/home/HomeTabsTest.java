/*
 * Checks the home tabs of MainActivity: the divination list against the server's data, the refresh
 * flags in UserPrefs that other screens set, the divination tab's background music, and a study
 * card's lesson dialog. Tabs are chosen by clicking home_index1 to home_index3. Fragments are then
 * taken by their index in the fragment manager, so the tests depend on the order in which
 * MainActivity adds them.
 */
package com.solvolio.app.zwtlp.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.solvolio.app.zwtlp.AppTestCase;
import com.solvolio.app.zwtlp.R;
import com.solvolio.app.zwtlp.ServerCalls;
import com.solvolio.app.zwtlp.tool.util.prefs.UserPrefs;
import com.solvolio.app.zwtlp.ui.activity.MainActivity;
import com.solvolio.app.zwtlp.ui.dialog.StudyDialog;
import com.solvolio.app.zwtlp.ui.tarot.TarotBgAudioEvent;

import androidx.test.platform.app.InstrumentationRegistry;

import org.greenrobot.eventbus.EventBus;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import start.Host;

public class HomeTabsTest extends AppTestCase {

    @Test
    public void aDivinationTabListsItsCategorysQuestions() throws Exception {
        MainActivity main = Host.launchUntil(MainActivity.class);
        main.findViewById(R.id.home_index2).performClick();
        // The expected list is fetched from /tarot/divination directly, taking its ganqing
        // category.
        JsonArray ganqing = ServerCalls.post("/tarot/divination").getAsJsonObject("content")
                .getAsJsonObject("question_list").getAsJsonArray("ganqing");
        DivinationFragment divination = (DivinationFragment) main.getSupportFragmentManager().getFragments().get(1);
        // Child fragment 1 of the divination tab is the page whose list is compared with ganqing.
        RecyclerView list = divination.getChildFragmentManager().getFragments().get(1).getView().findViewById(R.id.recyclerview);
        assertTrue(Host.waitUntil(() -> list.getAdapter().getItemCount() == ganqing.size()));
        // A RecyclerView creates item views only after measure and layout, so a 720 by 1280 pass
        // is forced before child 0 is read.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        TextView first = list.getChildAt(0).findViewById(R.id.tv_title);
        assertEquals(ganqing.get(0).getAsJsonObject().get("question").getAsString(), first.getText().toString());
    }

    @Test
    public void theTabsReloadWhatAnotherScreenMarkedForRefresh() {
        MainActivity main = Host.launchUntil(MainActivity.class);
        main.findViewById(R.id.home_index2).performClick();
        // With default true, the wait ends only once loading the tab has stored refresh_devination
        // as false.
        assertTrue(Host.waitUntil(() -> !UserPrefs.getInstance().getBoolean("refresh_devination", true)));

        // The flag is checked without waiting, so opening the first tab must clear
        // refresh_home_data synchronously.
        UserPrefs.getInstance().putBoolean("refresh_home_data", true);
        main.findViewById(R.id.home_index1).performClick();
        assertFalse(UserPrefs.getInstance().getBoolean("refresh_home_data", true));

        UserPrefs.getInstance().putBoolean("refresh_devination", true);
        // A pause followed by a resume of the activity must be enough for the divination flag to
        // be acted on again.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        assertTrue(Host.waitUntil(() -> !UserPrefs.getInstance().getBoolean("refresh_devination", true)));
    }

    @Test
    public void theDivinationTabPlaysItsMusicUntilTheTarotHomeStopsIt() {
        MainActivity main = Host.launchUntil(MainActivity.class);
        main.findViewById(R.id.home_index2).performClick();
        DivinationFragment divination = (DivinationFragment) main.getSupportFragmentManager().getFragments().get(1);
        // The player is read from the private field bgMusicPlayer by reflection.
        MediaPlayer music = ReflectionHelpers.getField(divination, "bgMusicPlayer");
        assertTrue(music.isPlaying());
        // Posting the stop event on the default EventBus must stop the music at once, since no
        // wait follows.
        EventBus.getDefault().post(new TarotBgAudioEvent("stop"));
        assertFalse(music.isPlaying());
    }

    @Test
    public void aStudyCardOpensItsLesson() {
        MainActivity main = Host.launchUntil(MainActivity.class);
        main.findViewById(R.id.home_index3).performClick();
        // card_step2 on the study tab must open a StudyDialog filled from the step 2 title and
        // content strings.
        main.findViewById(R.id.card_step2).performClick();
        StudyDialog dialog = (StudyDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(main.getString(R.string.tarot_step2_title),
                ((TextView) dialog.findViewById(R.id.study_title)).getText().toString());
        assertEquals(main.getString(R.string.tarot_step2_content),
                ((TextView) dialog.findViewById(R.id.study_content)).getText().toString());
    }
}

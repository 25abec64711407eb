/*
 * Exercises voice input and its language choice in the note editor. Each test gets record
 * permission, a fresh notebook with a random name, and a recognizer that hears "buy milk today".
 * tearDown puts back the default locale and clears the heard text, so no test leaks into the next.
 * WholeFrameAudioRecord shapes AudioRecord for every test, and NoMicrophone also makes
 * startRecording fail where one test asks for it. The tests read the recognizer's log tag to see
 * which language it listened in, and search popup and window views for what the editor showed.
 */
package com.draronex.app.mynotes.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.media.AudioRecord;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.draronex.app.mynotes.R;
import com.draronex.app.mynotes.dao.NoteHepler;
import com.draronex.app.mynotes.util.LanguageProfile;
import com.draronex.app.mynotes.view.window.LanguageWindow;
import com.iflytek.cloud.SpeechRecognizer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

/** Voice input and its language, from the note editor. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NoteVoiceTest.WholeFrameAudioRecord.class)
public class NoteVoiceTest {

    /** The host's minimum buffer: whole 4-byte frames, as a device answers (Robolectric's is not). */
    @Implements(AudioRecord.class)
    public static class WholeFrameAudioRecord {
        @Implementation
        protected static int getMinBufferSize(int sampleRateInHz, int channelConfig, int audioFormat) {
            // The same 14112 bytes, a whole multiple of 4, whatever rate, channel or format is
            // asked for.
            return 3528 * 4;
        }
    }

    /** A host whose microphone can't be opened: recording never starts, as without the permission. */
    @Implements(AudioRecord.class)
    public static class NoMicrophone extends WholeFrameAudioRecord {
        /**
         * Throws as the platform does for an AudioRecord that failed to initialize; the test that
         * installs this expects the editor to open the app's settings then.
         */
        @Implementation
        protected void startRecording() {
            throw new IllegalStateException("startRecording() called on an uninitialized AudioRecord.");
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Read when the test object is made, before any test changes the locale, so tearDown can
     * restore it.
     */
    private final Locale defaultLocale = Locale.getDefault();
    private String notebook;

    @Before
    public void setUp() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // A random name keeps this test's notes apart from every other notebook in the store.
        notebook = "Voice " + UUID.randomUUID();
        NoteHepler.addNotePad(notebook, String.valueOf(System.currentTimeMillis()));
        SpeechRecognizer.setHeardText("buy milk today");
    }

    @After
    public void tearDown() {
        Locale.setDefault(defaultLocale);
        // Null means the recognizer hears nothing, the case that
        // nothingHeardClosesTheOverlayAndKeepsTheText sets up on its own.
        SpeechRecognizer.setHeardText(null);
    }

    private NoteActivity openEditor() {
        // The editor takes its notebook from the name extra.
        Intent intent = new Intent(app, NoteActivity.class).putExtra("name", notebook);
        NoteActivity activity = Robolectric.buildActivity(NoteActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * The resource the voice icon's drawable was made from, or 0 when it has none; this lets the
     * test follow the icon's frames.
     */
    private static int iconRes(NoteActivity activity) {
        ImageView icon = activity.findViewById(R.id.iv_voice_icon);
        return icon.getDrawable() == null ? 0 : shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    /**
     * The last message logged under the SpeechRecognizer tag, or null when nothing was logged, as
     * happens when listening never starts.
     */
    private static String lastRecognitionLog() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("SpeechRecognizer");
        return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
    }

    @Test
    public void longPressAppendsHeardWordsAndBackSavesThem() {
        NoteActivity activity = openEditor();
        EditText editor = activity.findViewById(R.id.editText1);
        View overlay = activity.findViewById(R.id.rl_recordlayout);
        editor.performClick();
        editor.setText("List: ");

        // A long press on the record button starts listening and shows the overlay, and true means
        // the press was consumed.
        assertTrue(activity.findViewById(R.id.iv_recoder).performLongClick());
        assertEquals(View.VISIBLE, overlay.getVisibility());

        List<Integer> icons = new ArrayList<>();
        // Polls in 50 ms steps, at most 40 times or two seconds of looper time, until the text
        // ends with the heard words. An icon is recorded only when it differs from the last one
        // recorded.
        for (int i = 0; i < 40 && !editor.getText().toString().endsWith("today"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            int res = iconRes(activity);
            if (icons.isEmpty() || icons.get(icons.size() - 1) != res) {
                icons.add(res);
            }
        }
        // From the first ic_voice_1 on, the icon steps 1, 2, 3 and ends on the plain ic_voice;
        // anything before ic_voice_1 is ignored.
        assertEquals(Arrays.asList(R.mipmap.ic_voice_1, R.mipmap.ic_voice_2, R.mipmap.ic_voice_3, R.mipmap.ic_voice),
                icons.subList(icons.indexOf(R.mipmap.ic_voice_1), icons.size()));
        assertEquals("List: buy milk today", editor.getText().toString());
        assertEquals(View.GONE, overlay.getVisibility());
        // The recognizer logs the language and accent it listened with.
        assertEquals("listening, language=zh_cn accent=mandarin", lastRecognitionLog());

        // Back saves the note with the appended words as the notebook's first note.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals("List: buy milk today", NoteHepler.selectNoteList(notebook).get(0).getContent());
    }

    @Test
    public void withoutNetworkTopBarShowsAndNothingIsRecorded() {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the long press has to refuse to record.
        shadowOf(cm).setActiveNetworkInfo(null);
        NoteActivity activity = openEditor();
        EditText editor = activity.findViewById(R.id.editText1);
        editor.performClick();
        editor.setText("Draft");
        activity.findViewById(R.id.tv_edit).performClick(); // Complete: nothing keeps the focus

        // With no network the long press isn't consumed.
        assertFalse(activity.findViewById(R.id.iv_recoder).performLongClick());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));

        // Searches the whole window for a TextView showing the network error.
        TextView bar = findText((ViewGroup) activity.getWindow().getDecorView(),
                activity.getString(R.string.msg_error_net_work_tips));
        assertNotNull("top bar shown", bar);
        assertTrue(bar.isShown());
        // A top of 0 puts the bar at the very top of its parent.
        assertEquals(0, bar.getTop());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_recordlayout).getVisibility());

        // Two seconds later the bar is gone, the text is unchanged and nothing was heard.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Draft", editor.getText().toString());
        assertNull(lastRecognitionLog());
        assertNull("short bar gone", findText((ViewGroup) activity.getWindow().getDecorView(),
                activity.getString(R.string.msg_error_net_work_tips)));
    }

    @Test
    public void nothingHeardClosesTheOverlayAndKeepsTheText() {
        // Overrides setUp so that the recognizer hears nothing.
        SpeechRecognizer.setHeardText(null);
        NoteActivity activity = openEditor();
        EditText editor = activity.findViewById(R.id.editText1);
        editor.setText("Draft");

        assertTrue(activity.findViewById(R.id.iv_recoder).performLongClick());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_recordlayout).getVisibility());
        // Half a second after nothing is heard, the overlay is closed and the icon is back to
        // ic_voice.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(View.GONE, activity.findViewById(R.id.rl_recordlayout).getVisibility());
        assertEquals(R.mipmap.ic_voice, iconRes(activity));
        assertEquals("Draft", editor.getText().toString());
    }

    @Test
    @Config(shadows = NoMicrophone.class)
    public void withoutTheMicrophoneTheAppSettingsOpen() {
        NoteActivity activity = openEditor();
        // With startRecording throwing, the press isn't consumed, and the app details settings for
        // this package are started instead.
        assertFalse(activity.findViewById(R.id.iv_recoder).performLongClick());

        Intent settings = shadowOf(app).getNextStartedActivity();
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_recordlayout).getVisibility());
        assertNull(lastRecognitionLog());
    }

    @Test
    public void cancelledPermissionRequestShowsTheNoPermissionToast() {
        NoteActivity activity = openEditor();
        // Empty permission and result arrays have to count as refused, not as granted.
        activity.onRequestPermissionsResult(200, new String[0], new int[0]); // what a cancelled request delivers
        assertEquals(activity.getString(R.string.msg_key_no_recoder_permissions), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Depth-first search for the first TextView whose text equals the string exactly. It returns
     * null when there is none, so tests can also assert that something is absent.
     */
    private static TextView findText(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.equals(((TextView) child).getText().toString())) {
                return (TextView) child;
            }
            if (child instanceof ViewGroup) {
                TextView found = findText((ViewGroup) child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Opens the language list from the editor's button; returns the list shown. */
    private ListView openLanguages(NoteActivity activity) {
        activity.findViewById(R.id.btn_choice_language).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The language list is the latest popup window, and it has to be showing.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView().findViewById(R.id.lv);
    }

    /** The names of the rows the list marks. */
    private static List<String> marked(ListView list) {
        List<String> names = new ArrayList<>();
        // Each row is built fresh from the adapter rather than read from laid-out children, so
        // every row is checked. A row counts as marked when its check icon is VISIBLE.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (row.findViewById(R.id.iv_language_checked).getVisibility() == View.VISIBLE) {
                names.add(((TextView) row.findViewById(R.id.tv_language_name)).getText().toString());
            }
        }
        return names;
    }

    @Test
    public void pickedLanguageIsStoredMarkedAndUsedNext() {
        // With a simplified Chinese locale and nothing stored, the profile starts at mandarin and
        // only that row is marked.
        Locale.setDefault(Locale.SIMPLIFIED_CHINESE);
        NoteActivity activity = openEditor();
        ListView list = openLanguages(activity);
        assertEquals("mandarin", LanguageProfile.getInstance().getLanguage());
        assertEquals(Arrays.asList(activity.getString(R.string.msg_key_mandarin)), marked(list));

        // Picking the row at position 3 closes the popup, stores en_us, and moves the mark to
        // English when the list is opened again.
        list.performItemClick(list.getAdapter().getView(3, null, list), 3, 3);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
        assertEquals("en_us", LanguageProfile.getInstance().getLanguage());
        assertEquals(Arrays.asList(activity.getString(R.string.msg_key_english)), marked(openLanguages(activity)));

        activity.findViewById(R.id.iv_recoder).performLongClick();
        // English is logged with a null accent.
        assertEquals("listening, language=en_us accent=null", lastRecognitionLog());

        activity.onBackPressed();
        openEditor().findViewById(R.id.iv_recoder).performLongClick(); // a new note keeps the stored choice
        assertEquals("listening, language=en_us accent=null", lastRecognitionLog());
    }

    @Test
    public void languageWindowShowsAgainAfterItsDismiss() {
        // Builds the window directly with a listener that does nothing, to check that one instance
        // opens again after it was dismissed.
        LanguageWindow window = new LanguageWindow(openEditor(), language -> { });
        window.show();
        window.dismiss();
        assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
        window.show();
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
    }

    @Test
    public void withNothingStoredANonChineseLocaleGivesEnglish() {
        // France stands for any locale that isn't Chinese; with nothing stored, the language falls
        // to en_us.
        Locale.setDefault(Locale.FRANCE);
        NoteActivity activity = openEditor();
        ListView list = openLanguages(activity);
        assertEquals("en_us", LanguageProfile.getInstance().getLanguage());
        assertEquals(Arrays.asList(activity.getString(R.string.msg_key_english)), marked(list));
    }
}

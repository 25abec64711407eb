/*
 * Drives the notes app through Robolectric the way a person would: each test builds real
 * activities, taps views through click, reads list rows by laying the lists out, and hands results
 * back by hand with returnResult. Screens never start each other on their own here. A tap only
 * records an Intent, which startNext checks and turns into the next activity, so tests must call
 * startNext and returnResult in the order the app would. Popups are always read as the latest
 * window the application's shadow saw opened. Notebooks and notes written by one activity are seen
 * by the next within a test, and the first test shows they survive app.onCreate.
 */
package com.draronex.app.mynotes;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.WindowInsets;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.draronex.app.mynotes.ui.MainActivity;
import com.draronex.app.mynotes.ui.NoteActivity;
import com.draronex.app.mynotes.ui.NoteListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/** Notebooks and notes, run through the app's screens and windows. */
@RunWith(RobolectricTestRunner.class)
public class NotesTest {

    /**
     * Name of the notebook the app makes on first start; every test expects it first in the
     * notebooks list, and no delete path removes it.
     */
    private static final String DEFAULT = "Remember this";

    /**
     * Robolectric's application for the test; its shadow records the started activities and popup
     * windows that startNext and popup read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    // ---- notebooks screen ----

    @Test
    public void defaultNotebookOnFirstStartAndOnlyOnceAfterRestart() {
        // setup() runs create, start, resume and visible, so the list is laid out and its rows can
        // be clicked.
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(Collections.singletonList(DEFAULT), notebooks(first.get()));
        createNotebook(first.get(), "Work");
        // The first activity is torn down completely, so the second one sees only what the store
        // kept.
        first.pause().stop().destroy();

        app.onCreate(); // the app process starts again: the store is read back from its file
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Both notebooks come back, and the default is not added a second time on the new start.
        assertEquals(Arrays.asList(DEFAULT, "Work"), notebooks(again));
    }

    @Test
    public void createNotebooksRefusingDuplicateAndEmptyNames() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        createNotebook(main, "Work");
        createNotebook(main, "Home");
        assertEquals(Arrays.asList(DEFAULT, "Work", "Home"), notebooks(main));

        // A repeated name and an empty name each only raise a toast; the latest toast is read
        // right after each attempt, and the list stays as it was.
        createNotebook(main, "Work");
        assertEquals("A notebook with this name already exists", ShadowToast.getTextOfLatestToast());
        createNotebook(main, "");
        assertEquals("The notebook name cannot be empty", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList(DEFAULT, "Work", "Home"), notebooks(main));
    }

    @Test
    public void deleteNotebooksByRowAndByEditKeepingTheDefault() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (String name : new String[]{"A", "B", "C", "D"}) {
            createNotebook(main, name);
        }
        // The row delete removes an ordinary notebook, while the same tap on the default's row
        // leaves it in place.
        click(notebookRow(main, "A").findViewById(R.id.tv_delete));
        click(notebookRow(main, DEFAULT).findViewById(R.id.tv_delete));
        assertEquals(Arrays.asList(DEFAULT, "B", "C", "D"), notebooks(main));

        // In edit mode the edit label reads Cancel and the add icon acts as delete, so the ticked
        // rows go once the popup is confirmed.
        click(main.findViewById(R.id.tv_edit));
        assertEquals("Cancel", text(main, R.id.tv_edit));
        click(notebookRow(main, "B").findViewById(R.id.check));
        click(main.findViewById(R.id.iv_add_notepad)); // now the delete icon
        assertEquals("Delete notebooks", text(popup(), R.id.tv_title));
        click(popup().findViewById(R.id.tv_sure));
        assertEquals(Arrays.asList(DEFAULT, "C", "D"), notebooks(main));

        // nothing ticked: every notebook but the default goes
        click(main.findViewById(R.id.iv_add_notepad));
        click(popup().findViewById(R.id.tv_sure));
        assertEquals(Collections.singletonList(DEFAULT), notebooks(main));
    }

    // ---- a notebook and its notes ----

    @Test
    public void openNotebookShowsTitleCountAndEmptyText() {
        // The notebook name is the screen's title; with no notes the count reads 0 and the empty
        // text shows.
        NoteListActivity list = openNotebook(Robolectric.buildActivity(MainActivity.class).setup().get(), DEFAULT);
        assertEquals(DEFAULT, text(list, R.id.tv_title));
        assertEquals("0 notes", text(list, R.id.tv_note_count));
        assertEquals(View.VISIBLE, list.findViewById(R.id.tv_no_data).getVisibility());
        assertEquals("No notes yet", text(list, R.id.tv_no_data));
    }

    @Test
    public void addEditAndDeleteNotes() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NoteListActivity list = openNotebook(main, DEFAULT);
        // Milk leaves the editor by the back area and the second note by the back key, so both
        // ways of leaving must save.
        addNote(list, "Milk", false);
        addNote(list, "Bread\nand butter", true);
        // The title column shows only a note's first line, so the two-line note is listed as
        // Bread.
        assertEquals(Arrays.asList("Bread", "Milk"), notes(list)); // newest first
        assertEquals("2 notes", text(list, R.id.tv_note_count));
        assertEquals(View.GONE, list.findViewById(R.id.tv_no_data).getVisibility());

        // edit: tap the row, change the text, leave by the title
        click(noteRow(list, "Milk").findViewById(R.id.rl_content));
        // The row tap recorded an intent to the editor; it opens with the tapped note's text.
        NoteActivity editor = startNext(NoteActivity.class);
        EditText editText = editor.findViewById(R.id.editText1);
        assertEquals("Milk", editText.getText().toString());
        editText.setText("Oat milk");
        click(editor.findViewById(R.id.tv_note_title));
        // The tap on the title finished the editor. Its result goes back to the list, which shows
        // the new text without moving the row.
        returnResult(editor, list);
        assertEquals(Arrays.asList("Bread", "Oat milk"), notes(list));
        // The row's date is the day of its last save, written as yyyy/MM/dd.
        String today = new SimpleDateFormat("yyyy/MM/dd").format(new Date());
        assertEquals(today, ((TextView) noteRow(list, "Oat milk").findViewById(R.id.textView2)).getText().toString());
        // The content line holds what follows the title, its leading newline included.
        assertEquals("\nand butter", ((TextView) noteRow(list, "Bread").findViewById(R.id.tv_content)).getText().toString());

        click(noteRow(list, "Bread").findViewById(R.id.tv_delete));
        assertEquals(Collections.singletonList("Oat milk"), notes(list));
        assertEquals("1 notes", text(list, R.id.tv_note_count));

        // In edit mode with nothing ticked, delete-all asks in a popup and then removes every
        // note, and the empty text shows again.
        click(list.findViewById(R.id.tv_edit));
        click(list.findViewById(R.id.tv_all_delete)); // nothing ticked: all of them
        assertEquals("Delete notes", text(popup(), R.id.tv_title));
        click(popup().findViewById(R.id.tv_sure));
        assertEquals(Collections.emptyList(), notes(list));
        assertEquals("0 notes", text(list, R.id.tv_note_count));
        assertEquals(View.VISIBLE, list.findViewById(R.id.tv_no_data).getVisibility());
    }

    @Test
    public void emptyTextIsNeverSaved() {
        NoteListActivity list = openNotebook(Robolectric.buildActivity(MainActivity.class).setup().get(), DEFAULT);
        // A new note left with empty text adds no row.
        addNote(list, "", false);
        assertEquals(Collections.emptyList(), notes(list));

        // Clearing an existing note and leaving by the back key keeps the note with its old text,
        // not an empty one.
        addNote(list, "Keep", false);
        click(noteRow(list, "Keep").findViewById(R.id.rl_content));
        NoteActivity editor = startNext(NoteActivity.class);
        ((EditText) editor.findViewById(R.id.editText1)).setText("");
        editor.onBackPressed();
        returnResult(editor, list);
        assertEquals(Collections.singletonList("Keep"), notes(list));
    }

    @Test
    public void moveNoteToAnotherNotebookThroughThePicker() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        createNotebook(main, "Work");
        NoteListActivity list = openNotebook(main, DEFAULT);
        addNote(list, "Stay", false);
        addNote(list, "Go", false);

        // Ticking a row in edit mode turns the select-all label into Move.
        click(list.findViewById(R.id.tv_edit));
        click(noteRow(list, "Go").findViewById(R.id.check));
        ((BaseAdapter) ((ListView) list.findViewById(R.id.lv_bwlList)).getAdapter()).notifyDataSetChanged();
        assertTrue(((CheckBox) noteRow(list, "Go").findViewById(R.id.check)).isChecked()); // a rebuilt row keeps its tick
        assertEquals("Move", text(list, R.id.tv_all_select));
        // Move opens MainActivity again as a picker, marked by the from extra note_list.
        click(list.findViewById(R.id.tv_all_select));
        Intent pickIntent = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), pickIntent.getComponent().getClassName());
        assertEquals("note_list", pickIntent.getStringExtra("from"));
        // The picker is built from the recorded intent; in this mode the title changes and the add
        // icon is hidden.
        MainActivity picker = Robolectric.buildActivity(MainActivity.class, pickIntent).setup().get();
        assertEquals("Select a notebook", text(picker, R.id.tv_title));
        assertEquals(View.GONE, picker.findViewById(R.id.iv_add_notepad).getVisibility());
        // A tap on a notebook in picker mode finishes the picker, and its result tells the list
        // where the ticked note goes.
        click(notebookRow(picker, "Work").findViewById(R.id.rl_content));
        assertTrue(picker.isFinishing());
        returnResult(picker, list);

        assertEquals(Collections.singletonList("Stay"), notes(list));
        assertEquals("1 notes", text(list, R.id.tv_note_count));
        // Leaving the list by its back area returns a result to main, which then shows 1 in the
        // Work row's count.
        click(list.findViewById(R.id.rl_cancer));
        returnResult(list, main);
        assertEquals("1", ((TextView) notebookRow(main, "Work").findViewById(R.id.tv_notepad_count)).getText().toString());
        assertEquals(Collections.singletonList("Go"), notes(openNotebook(main, "Work")));
    }

    // ---- keyboard and leaving ----

    /**
     * The host's answer: Robolectric does not report the keyboard in the window insets, so they
     * say what its input method manager last did with the keyboard, as a device's would.
     */
    @Implements(WindowInsets.class)
    public static class ShadowImeInsets {
        /**
         * The WindowInsets this shadow stands on; the reflector calls the real isVisible on it for
         * every type but the keyboard.
         */
        @RealObject
        private WindowInsets realInsets;

        /**
         * Only a mask equal to the ime type is answered from the input method manager's shadow. A
         * mask that joins ime with other types fails the equality check and goes to the real
         * method.
         */
        @Implementation
        protected boolean isVisible(int typeMask) {
            if (typeMask == WindowInsets.Type.ime()) {
                Object imm = RuntimeEnvironment.getApplication().getSystemService(Context.INPUT_METHOD_SERVICE);
                return shadowOf((InputMethodManager) imm).isSoftInputVisible();
            }
            return reflector(InsetsReflector.class, realInsets).isVisible(typeMask);
        }

        @ForType(WindowInsets.class)
        interface InsetsReflector {
            @Direct
            boolean isVisible(int typeMask);
        }
    }

    /**
     * The insets shadow is installed for this test only, so the editor can see the keyboard it
     * opened.
     */
    @Test
    @Config(shadows = ShadowImeInsets.class)
    public void tapEditorShowsKeyboardAndCompleteWhichHidesBoth() {
        Intent intent = new Intent(app, NoteActivity.class).putExtra("name", DEFAULT);
        NoteActivity editor = Robolectric.buildActivity(NoteActivity.class, intent).setup().get();
        View complete = editor.findViewById(R.id.tv_edit);
        // Complete starts hidden. It shows once a tap on the text opens the keyboard, and its own
        // tap hides both.
        assertEquals(View.GONE, complete.getVisibility());
        InputMethodManager imm = (InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE);

        click(editor.findViewById(R.id.editText1));
        assertTrue(shadowOf(imm).isSoftInputVisible());
        assertEquals(View.VISIBLE, complete.getVisibility());
        assertEquals("Complete", ((TextView) complete).getText().toString());

        click(complete);
        assertFalse(shadowOf(imm).isSoftInputVisible());
        assertEquals(View.GONE, complete.getVisibility());
    }

    @Test
    public void backShowsHintAndSecondBackWithinTwoSecondsClosesEveryScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        NoteListActivity list = openNotebook(main, DEFAULT); // another screen still open
        main.onBackPressed();
        // The hint is a snackbar; half a second of looper time lets it appear before its text is
        // read.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        TextView hint = main.findViewById(android.support.design.R.id.snackbar_text);
        assertNotNull(hint);
        assertEquals("Press back again to exit", hint.getText().toString());
        // One back press only shows the hint.
        assertFalse(main.isFinishing());

        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(2100)); // too late: only the hint again
        // Past the two seconds a back press shows the hint again instead of leaving; the very next
        // press, within the window, finishes main and the open list screen with it.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
        assertTrue(list.isFinishing());
    }

    // ---- helpers: what a person does on the screens ----

    private static void click(View view) {
        // A view a person couldn't see fails the test instead of being tapped, so a hidden or gone
        // view never counts as clicked.
        assertTrue(view + " is not shown", view.isShown());
        view.performClick();
        // Runs the work the click posted to the main looper, so it has happened before the next
        // assertion.
        shadowOf(getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The content of the window NotePadWindow opened last. */
    private View popup() {
        assertTrue(shadowOf(app).getLatestPopupWindow().isShowing());
        return shadowOf(app).getLatestPopupWindow().getContentView();
    }

    /**
     * Goes through the add icon's New notebook popup. The caller checks the outcome, since a
     * refused name only raises a toast.
     */
    private void createNotebook(MainActivity main, String name) {
        click(main.findViewById(R.id.iv_add_notepad));
        View window = popup();
        assertEquals("New notebook", text(window, R.id.tv_title));
        ((EditText) window.findViewById(R.id.ed_notepad)).setText(name);
        click(window.findViewById(R.id.tv_sure));
    }

    /**
     * A ListView makes its row views only during layout, so each call first runs pending looper
     * work and then lays the list out in a 480 by 4000 pixel box. Rows below that box are never
     * made and so are not returned.
     */
    private List<View> rows(ListView listView) {
        shadowOf(getMainLooper()).idle();
        listView.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        listView.layout(0, 0, 480, 4000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < listView.getChildCount(); i++) {
            rows.add(listView.getChildAt(i));
        }
        return rows;
    }

    /**
     * One string per laid-out row in list order, taken from the row's TextView with the given id.
     */
    private List<String> texts(ListView listView, int id) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(listView)) {
            texts.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return texts;
    }

    /**
     * Returns the first row whose TextView with this id equals text exactly, so Milk doesn't match
     * Oat milk. When no row matches, the test fails with an AssertionError.
     */
    private View row(ListView listView, int id, String text) {
        for (View row : rows(listView)) {
            if (text.equals(((TextView) row.findViewById(id)).getText().toString())) {
                return row;
            }
        }
        throw new AssertionError("no row " + text);
    }

    private List<String> notebooks(MainActivity main) {
        return texts(main.findViewById(R.id.list), R.id.tv_notepad_name);
    }

    private View notebookRow(MainActivity main, String name) {
        return row(main.findViewById(R.id.list), R.id.tv_notepad_name, name);
    }

    private List<String> notes(NoteListActivity list) {
        return texts(list.findViewById(R.id.lv_bwlList), R.id.textView1);
    }

    private View noteRow(NoteListActivity list, String title) {
        return row(list.findViewById(R.id.lv_bwlList), R.id.textView1, title);
    }

    @SuppressWarnings("unchecked")
    private <T extends Activity> T startNext(Class<T> type) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Opens a notebook by tapping its row's content area, then builds the list screen the tap
     * asked for.
     */
    private NoteListActivity openNotebook(MainActivity main, String name) {
        click(notebookRow(main, name).findViewById(R.id.rl_content));
        return startNext(NoteListActivity.class);
    }

    /** Add button, type, then leave by the back key or the back area. */
    private void addNote(NoteListActivity list, String text, boolean byBackKey) {
        click(list.findViewById(R.id.btn_add));
        NoteActivity editor = startNext(NoteActivity.class);
        ((EditText) editor.findViewById(R.id.editText1)).setText(text);
        // byBackKey picks the back key or the rl_cancer area; either one has to finish the editor.
        if (byBackKey) {
            editor.onBackPressed();
        } else {
            click(editor.findViewById(R.id.rl_cancer));
        }
        returnResult(editor, list);
    }

    /** Hands a finished activity's result back to the one that started it. */
    private void returnResult(Activity finished, Activity caller) {
        // The finished activity has to be finishing. Its own starting intent goes back as the
        // request intent, so the caller's shadow can find the request it belongs to before
        // delivering the result code and data.
        assertTrue(finished.isFinishing());
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        shadowOf(getMainLooper()).idle();
    }
}

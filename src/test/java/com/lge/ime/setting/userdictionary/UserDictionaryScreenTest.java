/*
 * Exercises the personal dictionary screen against the in-memory user dictionary provider. The
 * tests add a word through the add menu and Save, refuse a duplicate and malformed input while
 * Save stays disabled, and delete a selection through the delete menu and its confirmation dialog.
 * Each action is followed by idle(), which runs pending fragment transactions and then the main
 * looper so the screen has settled before assertions. Results are checked both in the provider,
 * through UserDictionaryAccess.queryWords, and in the list the activity shows.
 */
package com.lge.ime.setting.userdictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.lge.ime.R;
import com.lge.ime.setting.LgFrameworkResources;
import com.lge.ime.util.service.UserDictionaryAccess;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Add a word and it lists; delete the selected words; an empty or spaced word is refused. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {LgFrameworkResources.class, PlatformBackPress.class})
public class UserDictionaryScreenTest {
    // Reassigned in deletesSelectedWords, so menu clicks, view lookups and idle() all act on
    // whichever activity was built last.
    private Activity activity;

    @Before
    public void setUp() {
        // Installed before the activity is built; each call gets a fresh empty table, since
        // onCreate creates a new in-memory database.
        UserWordsProvider.install();
        activity = Robolectric.buildActivity(UserDictionaryActivity.class).setup().get();
    }

    @Test
    public void addedWordIsListed() {
        // A new table holds no words, so the list starts with no rows.
        assertEquals(0, list().getCount());

        EditText input = openAddWord();
        View save = activity.findViewById(R.id.button_save);
        input.setText("Robolectric");
        assertTrue(save.isEnabled());
        save.performClick();
        // Without idle, the fragment change and any work posted after Save would still be pending
        // when the provider and the list are read.
        idle();

        assertEquals(Arrays.asList("Robolectric"), new UserDictionaryAccess(activity).queryWords());
        assertEquals("Robolectric", list().getAdapter().getItem(0));

        // the same word again is refused with the "already exists" notice
        input = openAddWord();
        input.setText("Robolectric");
        activity.findViewById(R.id.button_save).performClick();
        assertEquals(activity.getString(R.string.sp_already_exist_this_word_new_NORMAL),
                ((TextView) activity.findViewById(R.id.helper_text)).getText().toString());
        assertEquals(1, new UserDictionaryAccess(activity).queryWords().size());
    }

    @Test
    public void emptyOrSpacedWordIsRefused() {
        EditText input = openAddWord();
        View save = activity.findViewById(R.id.button_save);
        TextView helper = activity.findViewById(R.id.helper_text);

        // Typing a word and then clearing it reaches the empty case through an edit rather than
        // through the field's initial state.
        input.setText("ab");
        input.setText("");
        assertFalse(save.isEnabled());
        // Spaces alone disable Save and put the spaces notice in the helper text.
        input.setText("   ");
        assertFalse(save.isEnabled());
        assertEquals(activity.getString(R.string.sp_persional_dictionary_popup_spaces_NORMAL),
                helper.getText().toString());
        // A space inside the text is refused as well, not only leading or trailing ones.
        input.setText("two words");
        assertFalse(save.isEnabled());
        input.setText("a");
        assertFalse(save.isEnabled());
        // a trailing dash is refused also before a trailing space, which the save trims away
        input.setText("abc- ");
        assertFalse(save.isEnabled());
        // None of the refused inputs reached the provider.
        assertTrue(new UserDictionaryAccess(activity).queryWords().isEmpty());
    }

    @Test
    public void deletesSelectedWords() {
        UserDictionaryAccess words = new UserDictionaryAccess(activity);
        // Words are written straight to the provider, so the activity built in setUp does not list
        // them yet.
        for (String w : new String[] {"alpha", "bravo", "charlie"}) {
            words.addWord(w);
        }
        // A fresh activity lists the three words added before it existed.
        activity = Robolectric.buildActivity(UserDictionaryActivity.class).setup().get();
        assertEquals(3, list().getCount());

        shadowOf(activity).clickMenuItem(R.id.user_dick_delete_menu);
        idle();
        // After the delete menu, list() looks up android.R.id.list again to get the selectable
        // list; positions 0 and 2 hold alpha and charlie.
        ListView selectList = list();
        selectList.performItemClick(null, 0, 0);
        selectList.performItemClick(null, 2, 2);
        // The count label formats sp_selected_NORMAL with the number of selected rows, here 2.
        assertEquals(String.format(activity.getString(R.string.sp_selected_NORMAL), 2),
                ((TextView) activity.findViewById(R.id.count_language)).getText().toString());
        activity.findViewById(R.id.button_delete).performClick();
        // Delete asks for confirmation first; only its positive button removes the words.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // Only the unselected middle word survives, in the provider and in the list.
        assertEquals(Arrays.asList("bravo"), words.queryWords());
        assertEquals(1, list().getCount());
        assertEquals("bravo", list().getAdapter().getItem(0));
    }

    // Opens the add-word view from the options menu and returns its input field; idle must run
    // first, or the field is not yet in the view tree.
    private EditText openAddWord() {
        shadowOf(activity).clickMenuItem(R.id.user_dick_add_menu);
        idle();
        return activity.findViewById(R.id.user_dictionary_add_word_text);
    }

    private ListView list() {
        return activity.findViewById(android.R.id.list);
    }

    // Pending fragment transactions run first, then the main looper, so work posted by those
    // transactions runs too.
    private void idle() {
        activity.getFragmentManager().executePendingTransactions();
        ShadowLooper.idleMainLooper();
    }
}

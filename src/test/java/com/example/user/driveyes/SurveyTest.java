/*
 * Walks the survey flow from the main menu's quiz button. A code is entered on
 * GallopLoginFragment, the matching survey appears as a single row, and each question is answered
 * on a GallopFragment with the send button. The first test goes back to the first question and
 * answers it again, then checks that the "choisesSumObjectArray" argument still holds one entry.
 * It ends with the thank-you dialog returning to an empty back stack, after which the same code is
 * refused as already answered. The second test tries four codes and checks that each error alert
 * leaves the code screen shown.
 */
package com.example.user.driveyes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.example.user.driveyes.fragments.GallopFragment;
import com.example.user.driveyes.fragments.GallopLoginFragment;
import com.example.user.driveyes.fragments.MainMenuFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Test;

/** The survey, from the main menu's quiz button to the thank-you dialog, and its errors. */
public class SurveyTest extends AppTestBase {

    /** Clicks a button the way a user can: only once the screen has enabled it. */
    private static void press(MainActivity main, int id) {
        // Fails the test when the button is disabled, so a test cannot pass by clicking something
        // a user could not.
        assertTrue(main.findViewById(id).isEnabled());
        click(main, id);
    }

    private static void enterCode(MainActivity main, String code) {
        type(main, R.id.gallop_login_pass_edittext, code);
        press(main, R.id.gallop_login_button);
    }

    private static String bodyText(MainActivity main) {
        return ((TextView) main.findViewById(R.id.survey_body)).getText().toString();
    }

    @Test
    public void answerSurveyByCode() throws JSONException {
        MainActivity main = loginAs("maria@example.com", "maria123");
        click(main, R.id.main_menu_quiz_button);
        enterCode(main, "1234");
        RecyclerView list = main.findViewById(R.id.list_recyclerview);
        // The code must find exactly one survey row before the list is laid out and read.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        list.layout(0, 0, 1080, 1920);
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        assertEquals("Ικανοποίηση επιβατών",
                ((TextView) row.itemView.findViewById(R.id.cardView_person)).getText().toString());
        row.itemView.performClick();

        waitFor(() -> shown(main) instanceof GallopFragment);
        assertEquals("Πώς αξιολογείτε την καθαριότητα;", bodyText(main));
        ((RatingBar) main.findViewById(R.id.ratingbar)).setRating(4);
        press(main, R.id.gallop_send_button);

        waitFor(() -> bodyText(main).equals("Πόσο συχνά ταξιδεύετε;"));
        // back to the first question and answered again: it still has one answer
        main.getSupportFragmentManager().popBackStack();
        waitFor(() -> bodyText(main).equals("Πώς αξιολογείτε την καθαριότητα;"));
        ((RatingBar) main.findViewById(R.id.ratingbar)).setRating(5);
        press(main, R.id.gallop_send_button);
        waitFor(() -> bodyText(main).equals("Πόσο συχνά ταξιδεύετε;"));
        // The argument is a JSON array in string form. A length of 1 after answering the first
        // question twice shows that the second answer replaced the first instead of being added.
        assertEquals(1, new JSONArray(shown(main).getArguments().getString("choisesSumObjectArray")).length());
        // The choices are built at run time. The container's first child is the RadioGroup, and
        // its second button is the weekly option.
        RadioGroup choices = (RadioGroup) ((ViewGroup) main.findViewById(R.id.checkbox_container)).getChildAt(0);
        RadioButton weekly = (RadioButton) choices.getChildAt(1);
        assertEquals("Κάθε εβδομάδα", weekly.getText().toString());
        weekly.performClick();
        press(main, R.id.gallop_send_button);

        AlertDialog thanks = (AlertDialog) waitForDialog(main.getString(R.string.thnx));
        thanks.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming the thank-you dialog must bring back the main menu with the back stack of
        // question screens cleared.
        assertTrue(shown(main) instanceof MainMenuFragment);
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());

        // the answer was recorded: the same code now finds it answered
        click(main, R.id.main_menu_quiz_button);
        enterCode(main, "1234");
        waitForDialog(main.getString(R.string.already_answer));
    }

    @Test
    public void surveyCodeErrorsPopBackWithTheirAlerts() {
        MainActivity main = loginAs("maria@example.com", "maria123");
        click(main, R.id.main_menu_quiz_button);
        // Each pair is a code and the alert text it must produce.
        String[][] cases = {{"nope", main.getString(R.string.wrong_pass)},
                {"FULL", main.getString(R.string.limit_participated)},
                {"OLD", main.getString(R.string.survey_expired)},
                {"DONE", main.getString(R.string.already_answer)}};
        for (String[] c : cases) {
            enterCode(main, c[0]);
            AlertDialog alert = (AlertDialog) waitForDialog(c[1]);
            // The code is the assertion message, so a failure names its case. The alert is then
            // dismissed, so the next code is typed on the same screen.
            assertTrue(c[0], shown(main) instanceof GallopLoginFragment);
            alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
    }
}

/*
 * Drives the member's own services, the VAS list and the health program screens under Robolectric
 * against the backend held by BackendTestCase. Each test either signs a member in or stays a
 * guest, then opens MainActivity at a section or reaches a program screen through a service's
 * details. It acts through views, search queries and dialogs. It then checks both what the screen
 * shows and the subscription record the backend keeps for the member and service. The private
 * helpers share no state, so any test may call them in any order.
 */
package obbera.sy.premium.services;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import obbera.sy.premium.BackendTestCase;
import obbera.sy.premium.R;
import obbera.sy.premium.model.Service;
import obbera.sy.premium.ui.activities.MainActivity;
import obbera.sy.premium.ui.activities.PregnantProgramActivity;
import obbera.sy.premium.ui.activities.QuitSmokingActivity;
import obbera.sy.premium.ui.activities.ServiceDetailsActivity;
import obbera.sy.premium.ui.activities.WeightProgramActivity;
import obbera.sy.premium.ui.fragments.ActiveServicesFragment;
import obbera.sy.premium.ui.fragments.ExpiredServicesFragment;
import obbera.sy.premium.ui.fragments.MtServicesFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** My services (active and expired), the VAS services and the three health programs. */
public class MyServicesTest extends BackendTestCase {

    /**
     * Opens MainActivity directly on the section named by the intent extra. These tests use 2 for
     * the member's services and 4 for the VAS services.
     */
    private static MainActivity section(int section) {
        return launch(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("sy.obbera.rbt.MAIN_PAGE_SECTION_ID", section));
    }

    private static RecyclerView loaded(android.support.v4.app.Fragment fragment) {
        RecyclerView list = fragment.getView().findViewById(R.id.rv_list);
        // The wait needs at least one row, not just an adapter, so callers can read titles
        // straight away. A list that loads empty never meets the condition.
        waitUntil("the list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        return list;
    }

    /** Types into the search field of the screen's toolbar. */
    private static void search(android.app.Activity screen, String text) {
        Toolbar bar = screen.findViewById(R.id.tool_bar);
        // The menu may not hold the search item yet when the screen starts, so the item is polled
        // for before it is read.
        waitUntil("the search item", () -> bar.getMenu().findItem(R.id.action_search) != null);
        MenuItem item = bar.getMenu().findItem(R.id.action_search);
        ((SearchView) MenuItemCompat.getActionView(item)).setQuery(text, false);
    }

    /** A member who has browsed the services, so the local service table holds them. */
    private static void memberWithServices() {
        signedInAs("1", "0991111111", "2G");
        // Only the side effect of having opened the details is wanted, so the screen is finished
        // at once.
        serviceDetails("Sana").finish();
    }

    /** The program screen opened from a service's details, as the user does. */
    private static <T extends android.app.Activity> T program(Class<T> type, String title) {
        ServiceDetailsActivity details = serviceDetails(title);
        // Clicking the settings row before the data view is visible would act on a screen whose
        // service has not loaded.
        waitUntil("the details", () -> details.findViewById(R.id.data).getVisibility() == View.VISIBLE);
        details.findViewById(R.id.v_setting).performClick();
        Intent open = nextStartedActivity();
        // Checking the started intent's target before launching makes a wrong route fail here, not
        // later as a bad cast.
        assertEquals(type.getName(), open.getComponent().getClassName());
        return launch(type, open);
    }

    private static void pickDate(int year, int month, int day) {
        // DatePickerDialog months are zero-based, so pickDate(1990, 3, 15) is shown as 15/04/1990.
        DatePickerDialog picker = (DatePickerDialog) shownDialog();
        picker.updateDate(year, month, day);
        tapButton(picker, DialogInterface.BUTTON_POSITIVE);
    }

    private static void confirm() {
        // The message is read and its text ignored; then the latest dialog's positive button is
        // tapped.
        dialogMessage();
        tapButton(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
    }

    @Test
    public void activeServicesListSearchUnsubscribeAndOpenDetails() {
        memberWithServices();
        MainActivity main = section(2);
        RecyclerView list = loaded(fragment(main, ActiveServicesFragment.class));
        // Member 1 starts with exactly these two active services, in this order.
        assertEquals(Arrays.asList("Sana News in Arabic", "Daily proverb"), texts(list, R.id.tv_service_title));

        search(main, "prov");
        assertEquals(Arrays.asList("Daily proverb"), texts(list, R.id.tv_service_title));
        search(main, "");
        assertEquals(2, list.getAdapter().getItemCount());

        // The row is looked up by title rather than assumed, and 1 - proverb is then the other of
        // the two rows.
        int proverb = texts(list, R.id.tv_service_title).indexOf("Daily proverb");
        ((View) row(list, proverb).findViewById(R.id.switch_active_service)).performClick();
        // The first dialog asks for confirmation and the second reports success. After both, the
        // backend's record for member 1 and service 202 reads EXP.
        assertEquals(string(R.string.confirm_service_deactiation), dialogMessage());
        tapButton(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(string(R.string.istelam_talabek_be_najah), dialogMessage());
        assertEquals("EXP", subscription(1, 202).optString("status"));
        // Stopping one service leaves the other row's switch on.
        assertTrue(((android.widget.CompoundButton) row(list, 1 - proverb).findViewById(R.id.switch_active_service)).isChecked());

        row(list, 1 - proverb).performClick();
        // The remaining row is Sana News, so the Service passed to the details has server id 201.
        assertEquals(201, ((Service) nextStartedActivity().getSerializableExtra("service")).getServerId());
    }

    @Test
    public void aMemberWhoJustSignedInSeesBothListsBeforeBrowsingTheServices() throws Exception {
        signedInAs("1", "0991111111", "2G");
        // Expiring 202 before the section opens moves it from the active list to the expired one,
        // next to Sports Flash.
        subscription(1, 202).put("status", "EXP");
        MainActivity main = section(2);
        assertEquals(Arrays.asList("Sana News in Arabic"), texts(loaded(fragment(main, ActiveServicesFragment.class)), R.id.tv_service_title));
        tapTab(main, 1);
        assertEquals(Arrays.asList("Daily proverb", "Sports Flash"), texts(loaded(fragment(main, ExpiredServicesFragment.class)), R.id.tv_service_title));

    }

    @Test
    public void leavingMyServicesWhileTheyLoadDropsTheLateReply() {
        signedInAs("1", "0991111111", "2G");
        // A null adapter shows that the reply which came after the section was left was not
        // applied to its list.
        assertNull(sectionListLeftWhileLoading(2, ActiveServicesFragment.class).getAdapter());
    }

    @Test
    public void expiredServicesListSearchAndSubscribeAgain() throws Exception {
        memberWithServices();
        subscription(1, 202).put("status", "EXP");
        MainActivity main = section(2);
        tapTab(main, 1);
        RecyclerView list = loaded(fragment(main, ExpiredServicesFragment.class));
        assertEquals(Arrays.asList("Daily proverb", "Sports Flash"), texts(list, R.id.tv_service_title));

        search(main, "sport");
        assertEquals(Arrays.asList("Sports Flash"), texts(list, R.id.tv_service_title));
        search(main, "");
        assertEquals(2, list.getAdapter().getItemCount());

        // Entry 1 of the backend's services is checked to be id 204 before it is changed, so a
        // reordered fixture fails here.
        org.json.JSONObject sports = backend.state().getJSONArray("services").getJSONObject(1);
        assertEquals(204, sports.getInt("id"));
        // With interaction turned off, the backend refuses the subscription and the switch must go
        // back off. The flag is restored before the second try.
        sports.put("isUserInteractionEnabled", 0);
        ((View) row(list, 1).findViewById(R.id.switch_active_service)).performClick();
        tapButton(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals("This service is not available", dialogMessage());
        assertFalse(((CompoundButton) row(list, 1).findViewById(R.id.switch_active_service)).isChecked());
        sports.put("isUserInteractionEnabled", 1);

        ((View) row(list, 1).findViewById(R.id.switch_active_service)).performClick();
        // The activation prompt is only checked to contain the confirmation text, not to equal it.
        assertTrue(dialogMessage().contains(string(R.string.confirm_service_activation)));
        tapButton(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        assertEquals(string(R.string.istelam_talabek_be_najah), dialogMessage());
        assertEquals("ACT", subscription(1, 204).optString("status"));
    }

    @Test
    public void theVasSectionListsTheBackendsServicesAndOpensDetails() {
        MainActivity main = section(4);
        RecyclerView list = loaded(fragment(main, MtServicesFragment.class));
        // Row 2 is Quit Smoking, whose server id is 208.
        assertEquals(Arrays.asList("Weight Program", "Healthy Shape", "Quit Smoking", "Pregnancy Calculator"),
                texts(list, R.id.tv_service_title));
        row(list, 2).performClick();
        Intent details = nextStartedActivity();
        assertEquals(ServiceDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(208, ((Service) details.getSerializableExtra("service")).getServerId());
    }

    @Test
    public void theWeightProgramActivatesReadsAndUpdates() throws Exception {
        signedInAs("1", "0991111111", "2G");
        WeightProgramActivity weight = program(WeightProgramActivity.class, "Weight Program");
        weight.findViewById(R.id.et_birthdate).performClick();
        pickDate(1990, 3, 15);
        // Month 3 in the picker is April.
        assertEquals("15/04/1990", ((TextView) weight.findViewById(R.id.et_birthdate)).getText().toString());
        ((SeekBar) weight.findViewById(R.id.sb_length)).setProgress(700);
        ((SeekBar) weight.findViewById(R.id.sb_waist)).setProgress(600);
        ((SeekBar) weight.findViewById(R.id.sb_weight)).setProgress(225);
        // Going by the params asserted below, each bar moves in tenths above a base. Length is 100
        // + 700/10 = 170.0, waist is 20 + 600/10 = 80.0, and weight is 50 + 225/10 = 72.5.
        weight.findViewById(R.id.btn_save_update).performClick();
        confirm();
        waitUntil("the activation", () -> weight.isFinishing());
        // The params hold a leading 1, the birthdate, length, waist and weight, and end in 17 for
        // this program.
        assertEquals("1_15/04/1990_170.0_80.0_72.5_17", subscription(1, 205).getString("params"));

        WeightProgramActivity active = program(WeightProgramActivity.class, "Weight Program");
        // Reopening the program after activation loads the saved values without waiting for the UI
        // thread, so the weight field is polled.
        waitUntil("the saved values", () -> "72.5".equals(((TextView) active.findViewById(R.id.tv_weight)).getText().toString()));
        assertEquals("170.0", ((TextView) active.findViewById(R.id.tv_length)).getText().toString());
        assertEquals("80.0", ((TextView) active.findViewById(R.id.tv_waist)).getText().toString());
        // After activation, the birthdate field holds a two-digit value from 30 to 39 instead of
        // the picked date.
        assertTrue(((TextView) active.findViewById(R.id.et_birthdate)).getText().toString().matches("3[0-9]"));

        ((SeekBar) active.findViewById(R.id.sb_weight)).setProgress(200);
        active.findViewById(R.id.btn_save_update).performClick();
        // An update finishes the screen without a confirmation dialog, unlike the first
        // activation.
        waitUntil("the update", () -> active.isFinishing());
        // Only the weight changed: 50 + 200/10 = 70.0.
        assertTrue(subscription(1, 205).getString("params").endsWith("_170.0_80.0_70.0_17"));
    }

    @Test
    public void theOtherWeightProgramSendsItsTypeAndUpdatesWithoutCrashing() throws Exception {
        signedInAs("1", "0991111111", "2G");
        // Healthy Shape uses the same WeightProgramActivity as Weight Program.
        WeightProgramActivity shape = program(WeightProgramActivity.class, "Healthy Shape");
        ((android.widget.RadioButton) shape.findViewById(R.id.rb_belly)).setChecked(true);
        ((SeekBar) shape.findViewById(R.id.sb_weight)).setProgress(225);
        shape.findViewById(R.id.btn_save_update).performClick();
        confirm();
        waitUntil("the activation", () -> shape.isFinishing());
        // With no birthdate, length or waist set, the defaults 100.0 and 20.0 are sent. With the
        // belly option checked, the params end in _21_1.
        assertTrue(subscription(1, 206).getString("params").endsWith("_100.0_20.0_72.5_21_1"));

        WeightProgramActivity active = program(WeightProgramActivity.class, "Healthy Shape");
        waitUntil("the saved values", () -> "72.5".equals(((TextView) active.findViewById(R.id.tv_weight)).getText().toString()));
        ((SeekBar) active.findViewById(R.id.sb_waist)).setProgress(300);
        active.findViewById(R.id.btn_save_update).performClick();
        waitUntil("the update", () -> active.isFinishing());
        // Waist becomes 20 + 300/10 = 50.0 while the saved weight 72.5 is kept.
        assertTrue(subscription(1, 206).getString("params").endsWith("_50.0_72.5_21_1"));
    }

    @Test
    public void aThreeGLineGetsTheNoticeInsteadOfAnActivation() {
        signedInAs("2", "0992222222", "3G");
        WeightProgramActivity weight = program(WeightProgramActivity.class, "Weight Program");
        weight.findViewById(R.id.btn_save_update).performClick();
        // On a 3G line, saving shows this notice in place of the confirmation dialog.
        assertEquals(string(R.string.massegetypeuser), dialogMessage());
    }

    @Test
    public void thePregnancyCalculatorSendsTheChosenDate() throws Exception {
        signedInAs("1", "0991111111", "2G");
        PregnantProgramActivity pregnancy = program(PregnantProgramActivity.class, "Pregnancy Calculator");
        ((android.widget.RadioButton) pregnancy.findViewById(R.id.rb_cycle)).setChecked(true);
        // Choosing the cycle option makes the last-period row visible.
        assertEquals(View.VISIBLE, pregnancy.findViewById(R.id.v_last_period_date).getVisibility());
        pregnancy.findViewById(R.id.v_last_period_date).performClick();
        // Month 2 in the picker is March, so 5 March 2026 shows as 05/03/2026.
        pickDate(2026, 2, 5);
        assertEquals("05/03/2026", ((TextView) pregnancy.findViewById(R.id.tv_last_period_date)).getText().toString());
        pregnancy.findViewById(R.id.btn_save_update).performClick();
        confirm();
        waitUntil("the activation", () -> pregnancy.isFinishing());
        // The sent date is day-month-year without zero padding, after the PARAM_TEXT=1_ prefix.
        assertEquals("PARAM_TEXT=1_5-3-2026", subscription(1, 207).getString("params"));
    }

    @Test
    public void quitSmokingActivatesThenShowsTheSavedDateAndKeepsItOnUpdate() throws Exception {
        signedInAs("1", "0991111111", "2G");
        QuitSmokingActivity smoking = program(QuitSmokingActivity.class, "Quit Smoking");
        smoking.findViewById(R.id.v_quit_smoking_date).performClick();
        pickDate(2026, 2, 5);
        ((SeekBar) smoking.findViewById(R.id.sb_cigarette_per_day)).setProgress(20);
        ((SeekBar) smoking.findViewById(R.id.sb_cigarette_per_packet)).setProgress(20);
        ((TextView) smoking.findViewById(R.id.et_PacketPrice)).setText("150");
        smoking.findViewById(R.id.btn_save_update).performClick();
        confirm();
        waitUntil("the activation", () -> smoking.isFinishing());
        // The date is sent as day_month_year without padding, followed by the two cigarette counts
        // and the packet price as decimals.
        assertEquals("5_3_2026_20.0_20.0_150.0", subscription(1, 208).getString("params"));

        // The backend refuses request 401 with this message, so reopening the program shows its
        // error view. Passing null lifts the refusal before the retry.
        backend.refuse(401, "Try again later");
        QuitSmokingActivity active = program(QuitSmokingActivity.class, "Quit Smoking");
        waitUntil("the error", () -> active.findViewById(R.id.error_holder).getVisibility() == View.VISIBLE);
        backend.refuse(401, null);
        active.findViewById(R.id.btn_error_action).performClick();
        TextView date = active.findViewById(R.id.tv_quit_smoking_date);
        waitUntil("the saved date", () -> date.getText().length() > 0);
        // After the retry the saved date comes back padded as 05/03/2026.
        assertEquals("05/03/2026", date.getText().toString());
        assertEquals("20", ((TextView) active.findViewById(R.id.tv_cigarette_per_day)).getText().toString());
        ((SeekBar) active.findViewById(R.id.sb_cigarette_per_day)).setProgress(10);
        active.findViewById(R.id.btn_save_update).performClick();
        waitUntil("the update", () -> active.isFinishing());
        // Only the per-day count changed, from 20 to 10.
        assertEquals("5_3_2026_10.0_20.0_150.0", subscription(1, 208).getString("params"));
        // The update's success is shown as a toast rather than a dialog.
        assertEquals(string(R.string.istelam_talabek_be_najah), ShadowToast.getTextOfLatestToast());
    }
}

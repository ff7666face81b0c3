/*
 * Checks BankCardListDialog's selection rules through its listener, where only onBindCard is
 * recorded, as "cardno position". A wallet item and one bank card are shown. The RecyclerView is
 * laid out by hand so its rows exist, and the number in the card row must be masked. Pressing bind
 * with nothing picked reports nothing. Picking the card row and pressing bind reports it at
 * position 1. A later list resets the pick, and an empty list leaves the adapter with no rows.
 */
package com.welmenix.etc.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.welmenix.etc.R;
import com.welmenix.etc.mvp.bankcard.model.MyCardListResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BankCardListDialogTest {

    @Test
    public void thePickedCardIsHandedOnByTheBindButton() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Final so the anonymous listener below can add to it.
        final List<String> bound = new ArrayList<>();
        BankCardListDialog dialog = new BankCardListDialog(activity, new BankCardListDialog.BankCardDialogListener() {
            @Override
            public void onAddCard() {
            }

            @Override
            public void onAgreementClick() {
            }

            @Override
            public void onBindCard(boolean limitIncreasing, MyCardListResponse.Data.CardListItem item, int position) {
                bound.add(item.getCardno() + " " + position);
            }

            @Override
            public void onDismiss() {
            }
        });
        // Data and CardListItem are inner, non-static classes, so each instance is created through
        // an enclosing instance.
        MyCardListResponse.Data data = new MyCardListResponse().new Data();
        MyCardListResponse.Data.CardListItem wallet = data.new CardListItem();
        // The wallet item comes first, so the bank card sits at adapter position 1.
        wallet.setIswallet("1");
        MyCardListResponse.Data.CardListItem card = data.new CardListItem();
        card.setIswallet("0");
        card.setCardno("6216612345678901");
        dialog.showBankCards("苏A12345", false, "", Arrays.asList(wallet, card));
        dialog.showDialog();
        // Runs the main-thread work that showing the dialog posted.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog shown = ShadowDialog.getLatestDialog();
        assertTrue(shown.isShowing());
        RecyclerView rows = shown.findViewById(R.id.rv_bank_card_list);
        // A RecyclerView creates no child rows until it is measured and laid out, and nothing lays
        // out the dialog's window here; width is exact, height at most 1920.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        rows.layout(0, 0, 1080, 1920);
        // Two rows means the wallet item gets a row of its own next to the card.
        assertEquals(2, rows.getChildCount());
        // For the 16-digit number 6216612345678901 the first four and last four digits stay, and
        // the middle eight show as six asterisks.
        assertEquals("6216 ****** 8901", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_card_num)).getText().toString());

        shown.findViewById(R.id.btn_bank_card_bind).performClick();
        // With no row picked, the bind button does not call onBindCard.
        assertTrue(bound.isEmpty());
        // Clicking the card row picks it; limitIncreasing is not recorded, so its value is not
        // checked.
        rows.getChildAt(1).performClick();
        shown.findViewById(R.id.btn_bank_card_bind).performClick();
        // The position reported is the adapter position 1, counting the wallet row before it.
        assertEquals(Arrays.asList("6216612345678901 1"), bound);

        // a new list drops the earlier pick, and an empty one drops the earlier rows
        MyCardListResponse.Data.CardListItem other = data.new CardListItem();
        other.setIswallet("0");
        other.setCardno("6222000011112222");
        dialog.showBankCards("苏A12345", false, "", Arrays.asList(other));
        shown.findViewById(R.id.btn_bank_card_bind).performClick();
        // Still one entry: the new list cleared the earlier pick, so bind reported nothing.
        assertEquals(1, bound.size());
        dialog.showBankCards("苏A12345", false, "", new ArrayList<MyCardListResponse.Data.CardListItem>());
        // Checked on the adapter rather than on child views, since the list is not laid out again
        // after this update.
        assertEquals(0, rows.getAdapter().getItemCount());
    }
}

/*
 * Builds and shows the app's modal dialogs: plain messages, yes/no confirmations, a favorites
 * filter, a blood-alcohol result, paragraph previews, a promo-code form and pro-account fragments.
 * Most builders create a title-less Dialog with a transparent window and the DialogAnimation
 * style, set a layout, wire its close, yes and no buttons, and then pass it to
 * addDismissListenerAndShow. That method shows the dialog and keeps it in a list until it is
 * dismissed, and dismissAllActiveDialogs walks those lists to close everything at once before
 * navigating away. Dialogs from showTemplateDialog, showEnterPromoCodeDialog and
 * showInstallPddExamAppDialog are shown without being recorded, so dismissAllActiveDialogs does
 * not reach them. One lazily created instance holds the two lists across all calls.
 */
package com.norbevan.book.controller;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.util.Consumer;
import androidx.fragment.app.DialogFragment;

import com.norbevan.book.App;
import com.norbevan.book.MainActivity;
import com.norbevan.book.R;
import com.norbevan.book.model.Constants;
import com.norbevan.book.model.PromoCode;
import com.norbevan.book.model.book.BookSectionTypeEnum;
import com.norbevan.book.model.book.BookViewTypeEnum;
import com.norbevan.book.model.book.pdd.PddParagraph;
import com.norbevan.book.model.listener.OnFinishListener;
import com.norbevan.book.tools.Tools;
import com.norbevan.book.view.base.BaseDialogFragment;
import com.norbevan.book.view.book.ProAccountDialogFragment;
import com.norbevan.book.view.book.chapter.BaseParagraphExpertCommentView;
import com.norbevan.book.view.book.chapter.PddParagraphView;
import com.norbevan.book.web.WebManager;
import com.norbevan.book.web.model.BaseResponseWebData;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DialogController {

    /**
     * Open plain dialogs: each is added right after show() and taken out by its own dismiss
     * listener. Only dialogs that go through addDismissListenerAndShow or showTelegramPromo are
     * ever put here.
     */
    private List<Dialog> activeDialogs = new ArrayList<>();
    /**
     * Open dialog fragments, kept the same way by the fragment overload of
     * addDismissListenerAndShow.
     */
    private List<BaseDialogFragment> activeDialogFragments = new ArrayList<>();

    /**
     * Private, so the only instance is the one getInstance creates.
     */
    private DialogController() {

    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static DialogController getInstance() {
        if (instance == null) {
            instance = new DialogController();
        }
        return instance;
    }

    private static DialogController instance;

    /**
     * Both ids are string resources. Passing -1 as titleId hides the title view instead of looking
     * up a resource.
     */
    public void showMessage(Context context, int titleId, int messageId) {
        Dialog dialog = new Dialog(context);
        // Android requires window features to be requested before setContentView, otherwise it
        // throws, so this call must stay ahead of the content.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With a transparent window background, the visible shape and colour of the dialog come
        // only from the layout's own views.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations =
                R.style.DialogAnimation;
        dialog.setContentView(R.layout.message_layout);

        TextView titleTextView = dialog.findViewById(R.id.titleTextView);
        // -1 is the "no title" marker that the two-argument overload passes.
        if (titleId == -1) {
            titleTextView.setVisibility(View.GONE);
        } else {
            titleTextView.setVisibility(View.VISIBLE);
            titleTextView.setText(titleId);
        }
        ((TextView) dialog.findViewById(R.id.messageTextView)).setText(messageId);
        dialog.findViewById(R.id.closeButton).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
        addDismissListenerAndShow(dialog);
    }

    /**
     * Dialog keeps a single dismiss listener, so this call replaces any listener set earlier. A
     * builder that needs its own dismiss action must register and track the dialog itself, as
     * showTelegramPromo does.
     */
    private void addDismissListenerAndShow(Dialog dialog) {
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                activeDialogs.remove(dialog);
            }
        });
        dialog.show();
        // The dialog is recorded only after show() returns, so a dialog whose show() throws is
        // never added.
        activeDialogs.add(dialog);
    }

    /**
     * Shows the fragment through the current AppCompat activity's support fragment manager, which
     * therefore must exist at call time. The fragment is then tracked until its dismiss listener
     * removes it.
     */
    private void addDismissListenerAndShow(BaseDialogFragment dialogFragment) {
        dialogFragment.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                activeDialogFragments.remove(dialogFragment);
            }
        });
        // The class name is used as the tag, so every fragment of the same class is shown under
        // the same tag.
        dialogFragment.show(
                App.getCurrentAppCompatActivity().getSupportFragmentManager(),
                dialogFragment.getClass().getName());
        // DialogFragment.show commits a fragment transaction, so the fragment can sit in this list
        // before it is attached on screen.
        activeDialogFragments.add(dialogFragment);
    }

    public void showMessage(Context context, int messageId) {
        showMessage(context, -1, messageId);
    }

    /**
     * Login prompt. The close button dismisses only this dialog, while the login button closes
     * every tracked dialog and then opens the login screen.
     */
    public void showNeedLoginMessage(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations =
                R.style.DialogAnimation;
        dialog.setContentView(R.layout.need_login_message_layout);

        dialog.findViewById(R.id.closeButton).setOnClickListener(view -> dialog.dismiss());
        dialog.findViewById(R.id.loginOrRegisterAccountButton).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Dismissing before navigating keeps no tracked dialog, this one included,
                        // open above the login screen.
                        dismissAllActiveDialogs();
                        NavigationController.getInstance().navigateToLoginScreen(false);
                    }
                });

        addDismissListenerAndShow(dialog);
    }

    /**
     * Telegram prompt whose onFinishListener runs on every dismissal, whether it comes from the
     * close button, the channel button or a cancel. The listener receives null for both of its
     * arguments.
     */
    public void showTelegramPromo(MainActivity context, OnFinishListener onFinishListener) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations =
                R.style.DialogAnimation;
        dialog.setContentView(R.layout.telegram_promo_layout);

        dialog.findViewById(R.id.closeButton).setOnClickListener(view -> dialog.dismiss());
        Button button = dialog.findViewById(R.id.goToChanelButton);
        // The layout may have no channel button. In that case only the close button or a cancel
        // can end the dialog.
        if (button != null) {
            button.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The browser opens first. The following dismiss then fires the finish
                            // callback.
                            context.openUrlInBrowser(Constants.TELEGRAM_CHANEL_URL);
                            dialog.dismiss();
                        }
                    });
        }
        // Own dismiss listener so the finish callback is not replaced by the tracking one
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                activeDialogs.remove(dialog);
                if (onFinishListener != null) {
                    onFinishListener.onFinish(null, null);
                }
            }
        });
        // A back press cancels the dialog, and cancelling dismisses it, so that path also reaches
        // onFinishListener.
        dialog.setCancelable(true);

        dialog.show();
        // Recorded after show(), in the same way as addDismissListenerAndShow.
        activeDialogs.add(dialog);
    }

    /**
     * Yes/no confirmation. afterYesButtonClickedAction is called without a null check with a null
     * argument, so it must be non-null. No only closes the dialog.
     */
    public void showLogoutDialog(Context context, int messageId, Consumer afterYesButtonClickedAction) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations =
                R.style.DialogAnimation;
        dialog.setContentView(R.layout.logout_dialog_layout);

        ((TextView) dialog.findViewById(R.id.messageTextView)).setText(messageId);

        dialog.findViewById(R.id.yesButton).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The dialog is dismissed before the action runs, so an action that opens
                        // another dialog or navigates does so with this one already closing.
                        dialog.dismiss();
                        afterYesButtonClickedAction.accept(null);
                    }
                });
        dialog.findViewById(R.id.noButton).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

        addDismissListenerAndShow(dialog);
    }

    /**
     * Shorthand that leaves the dialog cancelable by the back key.
     */
    public Dialog showTemplateDialog(int layoutId, boolean showNo, Consumer actionDoneListener) {
        return showTemplateDialog(layoutId, showNo, true, actionDoneListener);
    }

    /**
     * Generic dialog that takes its buttons from the given layout. closeButton is optional.
     * yesButton must exist when actionDoneListener is non-null, and noButton must exist when
     * showNo is true, or the lookup returns null and the listener call throws. The dialog is not
     * tracked; the caller gets it back to dismiss it.
     */
    public Dialog showTemplateDialog(int layoutId, boolean showNo, boolean cancelable, Consumer actionDoneListener) {
        Dialog dialog = new Dialog(App.getCurrentActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations =
                R.style.DialogAnimation;
        dialog.setContentView(layoutId);
        if (dialog.findViewById(R.id.closeButton) != null) {
            dialog.findViewById(R.id.closeButton).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
        }
        // With a null listener the yes button gets no click handler.
        if (actionDoneListener != null) {
            dialog.findViewById(R.id.yesButton).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            actionDoneListener.accept(null);
                        }
                    });
        }
        // With showNo false any no button in the layout is left without a handler, so tapping it
        // does nothing.
        if (showNo)
            dialog.findViewById(R.id.noButton).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
        // With cancelable false the back key cannot close the dialog; only its buttons can.
        dialog.setCancelable(cancelable);
        dialog.show();

        return dialog;
    }

    /**
     * Section filter with four checkboxes. The use button passes the checked sections to
     * onFinishListener and closes the dialog. Closing or cancelling it reports nothing.
     */
    public void showBookFavoritesFilterDialog(List<BookSectionTypeEnum> checkedSections, OnFinishListener onFinishListener) {
        Dialog dialog = new Dialog(App.getCurrentActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations =
                R.style.DialogAnimation;
        dialog.setContentView(R.layout.book_favorites_filter_layout);

        dialog.findViewById(R.id.closeButton).setOnClickListener(view -> {
            dialog.dismiss();
        });

        // LinkedHashMap keeps insertion order, so the result always lists sections as RULES,
        // SIGNS, MARKING, FINES. Checking FINES and then SIGNS yields [SIGNS, FINES].
        Map<BookSectionTypeEnum, CheckBox> checkBoxes = new LinkedHashMap<>();

        checkBoxes.put(BookSectionTypeEnum.RULES, dialog.findViewById(R.id.rulesCheckBox));
        checkBoxes.put(BookSectionTypeEnum.SIGNS, dialog.findViewById(R.id.signsCheckBox));
        checkBoxes.put(BookSectionTypeEnum.MARKING, dialog.findViewById(R.id.markingCheckBox));
        checkBoxes.put(BookSectionTypeEnum.FINES, dialog.findViewById(R.id.finesCheckBox));

        // Every entry must be one of the four mapped types. For any other type get returns null
        // and setChecked throws. Duplicate entries just check the same box again.
        for (BookSectionTypeEnum type : checkedSections) {
            checkBoxes.get(type).setChecked(true);
        }

        // The list is built only when a listener exists and may be empty when nothing is checked.
        // The dialog closes in either case.
        dialog.findViewById(R.id.useButton).setOnClickListener(view -> {
            if (onFinishListener != null) {
                List<BookSectionTypeEnum> res = new ArrayList<>();
                for (BookSectionTypeEnum type : checkBoxes.keySet()) {
                    if (checkBoxes.get(type).isChecked()) {
                        res.add(type);
                    }
                }
                onFinishListener.onFinish(res, null);
            }
            dialog.dismiss();
        });

        addDismissListenerAndShow(dialog);
    }

    /**
     * Shows the given per-mille value and two times: one until it falls to zero and one until it
     * falls to the permitted level. String.format uses the default locale, so the decimal
     * separator follows the device.
     */
    public void showAlcotesterResultDialog(float promile) {


        Dialog dialog = new Dialog(App.getCurrentActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations =
                R.style.DialogAnimation;
        dialog.setContentView(R.layout.alcotester_result_layout);

        dialog.findViewById(R.id.closeButton).setOnClickListener(view -> {
            dialog.dismiss();
        });

        ((TextView) dialog.findViewById(R.id.maxPromileTextView)).setText(
                String.format("%.2f", promile) + "\u2030");

        // At 0.15 per hour, in whole minutes (rounded, so that float noise does not drop one):
        // 0.5 gives 0.5 / 0.15 * 60 = 200 min, that is 3 h 20 min.
        int minutes = Math.round(promile / 0.15f * 60f);
        int hour = minutes / 60;
        int min = minutes % 60;
        ((TextView) dialog.findViewById(R.id.timeToZeroTextView)).setText(
                App.getContext().getString(R.string.time_to_template, hour, min));

        final float ALLOWED_PROMILE = 0.2f;
        // Only the part above 0.2 counts, and it is clamped at 0. A value of 0.5 leaves 0.3,
        // giving round(0.3 / 0.15 * 60) = 120 min, that is 2 h 0 min. Any value of 0.2 or less
        // shows 0 h 0 min.
        float promileDiff = Math.max(0, promile - ALLOWED_PROMILE);

        // Reuses the variables from the time-to-zero calculation for the second time.
        minutes = Math.round(promileDiff / 0.15f * 60f);
        hour = minutes / 60;
        min = minutes % 60;
        ((TextView) dialog.findViewById(R.id.timeToAllowedTextView)).setText(
                App.getContext().getString(R.string.time_to_template, hour, min));

        addDismissListenerAndShow(dialog);
    }

    /**
     * The layout's expertCommentView must be a BaseParagraphExpertCommentView for the cast to
     * work. It is initialised in the by-paragraph view mode.
     */
    public void showParagraphExpertCommentDialog(PddParagraph paragraph, String commentQuestion) {
        Dialog dialog = new Dialog(App.getCurrentActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations =
                R.style.DialogAnimation;
        dialog.setContentView(R.layout.expert_comment_2_layout);

        dialog.findViewById(R.id.closeButton).setOnClickListener(view -> {
            dialog.dismiss();
        });
        ((BaseParagraphExpertCommentView) dialog.findViewById(
                R.id.expertCommentView)).init(paragraph, commentQuestion, BookViewTypeEnum.BY_PARAGRAPH);

        addDismissListenerAndShow(dialog);
    }

    /**
     * Preview of one paragraph with its section label. "More details" opens the full paragraph.
     */
    public void showParagraphDialog(PddParagraph paragraph, PddParagraph parent) {
        Dialog dialog = new Dialog(App.getCurrentActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations =
                R.style.DialogAnimation;
        dialog.setContentView(R.layout.paragraph_dialog_layout);

        dialog.findViewById(R.id.closeButton).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

        ((TextView) dialog.findViewById(R.id.typeTextView)).setText(
                new ParagraphController().getSectionTypeText(paragraph.getSectionType()));

        PddParagraphView paragraphView = dialog.findViewById(R.id.paragraphView);
        paragraphView.setData(paragraph, "", BookViewTypeEnum.BY_PARAGRAPH, null, false, null);

        dialog.findViewById(R.id.moreDetailsTextView).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Navigation runs first. After it, every tracked dialog, this one
                        // included, is closed.
                        new ParagraphController().goToParagraph(paragraph);
                        dismissAllActiveDialogs();
                    }
                });

        addDismissListenerAndShow(dialog);
    }

    /**
     * Closes the dialogs NavigationController holds, then each tracked dialog and fragment. Any
     * exception ends the pass at that point: dialogs after the failing one stay open and only a
     * fixed line is printed.
     */
    public void dismissAllActiveDialogs() {
        try {
            NavigationController.getInstance().closeAllOpenedDialogs();
            for (Dialog dialog : activeDialogs) {
                dialog.dismiss();
            }
            for (DialogFragment dialog : activeDialogFragments) {
                dialog.dismiss();
            }
        } catch (Exception ex) {
            System.out.println("APP: DEBUG: ERROR: dismissAllActiveDialogs");
        }
    }

    public void showProAccountDialog() {
        showProAccountDialog(null);
    }

    /**
     * A null listener leaves ProAccountController untouched. Only a non-null one is handed over
     * before the fragment opens.
     */
    public void showProAccountDialog(Consumer<Boolean> onBoughtListener) {
        if (onBoughtListener != null) {
            ProAccountController.getInstance().setProAccountPropertyListener(onBoughtListener);
        }

        ProAccountDialogFragment dialogFragment = new ProAccountDialogFragment();
        // The same fragment is opened with this flag set to false here and to true by
        // showFreePeriodCancelDialog.
        dialogFragment.setFromFreePeriodCanceled(false);
        addDismissListenerAndShow(dialogFragment);
    }

    public void showFreePeriodCancelDialog() {
        ProAccountDialogFragment dialogFragment = new ProAccountDialogFragment();
        dialogFragment.setFromFreePeriodCanceled(true);
        addDismissListenerAndShow(dialogFragment);
    }

    /**
     * Not cancelable and without a no button. The yes button dismisses this dialog before the
     * callback runs, so the pro-account fragment opens in its place.
     */
    public void showFreeAccountDescriptionDialog() {
        showTemplateDialog(R.layout.free_account_description_dialog,
                false,
                false,
                (res) -> {
                    showProAccountDialog();
                });
    }

    /**
     * Same yes/no pattern as showLogoutDialog, with a fixed layout. The action must be non-null.
     */
    public void showDeleteAccountDialog(Context context, Consumer afterYesButtonClickedAction) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations =
                R.style.DialogAnimation;
        dialog.setContentView(R.layout.delete_account_dialog_layout);

        dialog.findViewById(R.id.yesButton).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                        afterYesButtonClickedAction.accept(null);
                    }
                });
        dialog.findViewById(R.id.noButton).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

        addDismissListenerAndShow(dialog);
    }

    /**
     * Promo-code form. The code is checked on the server; a valid code is passed on as a PromoCode
     * and closes the dialog, otherwise an error line is shown. The dialog is not tracked and is
     * returned to the caller.
     */
    public Dialog showEnterPromoCodeDialog(Consumer actionDoneListener) {
        Dialog dialog = new Dialog(App.getCurrentActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations =
                R.style.DialogAnimation;
        dialog.setContentView(R.layout.enter_promo_code_layout);

        Button closeButton = dialog.findViewById(R.id.closeButton);
        EditText promoCodeEditText = dialog.findViewById(R.id.promoCodeEditText);
        Button yesButton = dialog.findViewById(R.id.yesButton);
        TextView errorTextView = dialog.findViewById(R.id.errorTextView);

        closeButton.setOnClickListener(view -> dialog.dismiss());
        yesButton.setOnClickListener(view -> {
            // The code is trimmed in the same way the text watcher trims it before enabling the
            // button, so the code sent is never empty.
            final String promoCode = promoCodeEditText.getText().toString().trim();
            errorTextView.setVisibility(View.GONE);
            WebManager.getInstance().promoCodeCheck(promoCode).enqueue(new Callback<BaseResponseWebData>() {
                @Override
                public void onResponse(Call<BaseResponseWebData> call, Response<BaseResponseWebData> response) {
                    BaseResponseWebData baseResponse = response.body();
                    // An answer without a body (an HTTP error status) reads as a failed check.
                    final String error = baseResponse == null ? "" : baseResponse.getError();
                    // A null error means the code was accepted. result must then hold an integer,
                    // for example "15" becomes a discount of 15, or parseInt throws.
                    // actionDoneListener must be non-null.
                    if (error == null) {
                        final int bonusDiscount = Integer.parseInt(baseResponse.getResult());
                        actionDoneListener.accept(new PromoCode(promoCode, bonusDiscount));
                        dialog.dismiss();
                    } else {
                        // Exact, case-sensitive matches. Any other error, including the empty
                        // string used for a missing body, shows the connection message.
                        if (error.equals("WRONG PROMOCODE")) {
                            errorTextView.setText(R.string.wrong_promo_code);
                        } else if (error.equals("WRONG CITY")) {
                            errorTextView.setText(R.string.promo_code_not_belongs_you_teacher);
                        } else {
                            errorTextView.setText(R.string.check_internet_connection);
                        }
                        errorTextView.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onFailure(Call<BaseResponseWebData> call, Throwable t) {
                    errorTextView.setText(R.string.check_internet_connection);
                    errorTextView.setVisibility(View.VISIBLE);
                }
            });
        });

        // Starts disabled; only the text watcher below turns it on.
        Tools.setEnabled(yesButton, false);
        promoCodeEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Input that is empty or only whitespace keeps the button disabled. Any edit hides
                // the previous error.
                String text = charSequence.toString().trim();
                Tools.setEnabled(yesButton, text.length() > 0);
                errorTextView.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        dialog.show();

        return dialog;
    }

    /**
     * Not cancelable, so only the close or install button ends it. The dialog is not tracked.
     */
    public void showInstallPddExamAppDialog(Context context) {
        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
        dialog.getWindow().getAttributes().windowAnimations =
                R.style.DialogAnimation;
        dialog.setContentView(R.layout.install_pdd_exam_dialog);

        Button closeButton = dialog.findViewById(R.id.closeButton);
        View installButton = dialog.findViewById(R.id.installButton);

        closeButton.setOnClickListener((v) -> {
            dialog.dismiss();
        });

        installButton.setOnClickListener((v) -> {
            dialog.dismiss();
            // The dialog is dismissed before the store page opens.
            new GooglePlayController().openGooglePlayPage(context, Constants.PDD_EXAM_APP);
        });

        dialog.setCancelable(false);
        dialog.show();
    }
}

/*
 * Builds the form once its view exists: it finds the views, fills the spinner with every
 * FeedbackTypeEnum value and wires the send button. send checks the input locally and shows any
 * problem in errorTextView without a request. Valid input is posted with the current user through
 * WebManager while the loader shows. The callback hides the loader and then shows a connection
 * error, the server's error after the session check, or a confirmation that closes the screen if
 * it is still on top.
 */
package com.norbevan.book.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.norbevan.book.R;
import com.norbevan.book.controller.DataControllerHelper;
import com.norbevan.book.controller.DialogController;
import com.norbevan.book.controller.NavigationController;
import com.norbevan.book.controller.UserSessionController;
import com.norbevan.book.model.FeedbackTypeEnum;
import com.norbevan.book.view.base.BackTitleView;
import com.norbevan.book.view.base.BaseFragment;
import com.norbevan.book.web.WebManager;
import com.norbevan.book.web.model.BaseResponseWebData;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Feedback form: a type and a message, sent to the server. NONE is the "select" prompt and
 * cannot be sent.
 */
public class FeedbackViewFragment extends BaseFragment {

    private BackTitleView backTitleView;
    private Spinner typeSpinner;
    private EditText messageEditText;
    private TextView errorTextView;
    private View sendButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the result goes into the inherited view field that
        // getComponentsFromLayout searches.
        view = inflater.inflate(R.layout.feedback_view, null);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views must be looked up first, because setup and listeners use the fields it fills.
        getComponentsFromLayout();
        setupViewComponents();
        addListeners();
    }

    @Override
    protected void updateBottomNavigationVisibility() {
        // The form hides the bottom navigation while it shows.
        controller.setBottomNavigationVisibility(false);
    }

    private void getComponentsFromLayout() {
        backTitleView = view.findViewById(R.id.backTitleView);
        typeSpinner = view.findViewById(R.id.typeSpinner);
        messageEditText = view.findViewById(R.id.messageEditText);
        errorTextView = view.findViewById(R.id.errorTextView);
        sendButton = view.findViewById(R.id.sendButton);
    }

    private void setupViewComponents() {
        backTitleView.setTitle(getString(R.string.feedback_screen_title));

        // FeedbackTypeEnum.toString() is the localized label, so the adapter shows it as is.
        ArrayAdapter<FeedbackTypeEnum> adapter = new ArrayAdapter<>(controller, R.layout.feedback_spinner_item, FeedbackTypeEnum.values());
        typeSpinner.setAdapter(adapter);
    }

    private void addListeners() {
        sendButton.setOnClickListener(v -> send());
    }

    private void send() {
        // The type is checked before the message, so when both are wrong only the type error
        // shows.
        FeedbackTypeEnum type = (FeedbackTypeEnum) typeSpinner.getSelectedItem();
        // Trimmed, so a message of only spaces counts as empty.
        String message = messageEditText.getText().toString().trim();
        if (type == FeedbackTypeEnum.NONE) {
            showError(R.string.feedback_screen_choose_type);
            return;
        }
        if (message.isEmpty()) {
            showError(R.string.feedback_screen_empty_message);
            return;
        }
        // Clears an earlier error before a new request.
        errorTextView.setVisibility(View.GONE);

        // Shown here and hidden in both callbacks, whatever the outcome.
        controller.setLoaderVisibility(true);
        WebManager.getInstance().sendFeedback(type, message, DataControllerHelper.getUser()).enqueue(new Callback<BaseResponseWebData>() {
            @Override
            public void onResponse(Call<BaseResponseWebData> call, Response<BaseResponseWebData> response) {
                controller.setLoaderVisibility(false);

                BaseResponseWebData body = response.body();
                // Retrofit gives no body for a non-2xx answer, so that case also reads as a
                // connection problem.
                if (body == null) {
                    showError(R.string.check_internet_connection);
                } else if (body.getError() != null) {
                    // "device id mismatch" logs out and opens the login screen instead.
                    if (UserSessionController.getInstance().checkSessionValid(body.getError())) {
                        showError(body.getError());
                    }
                } else {
                    DialogController.getInstance().showMessage(controller, R.string.feedback_screen_sent);
                    // Only closes this screen, not whatever the user went back to meanwhile.
                    if (NavigationController.getInstance().getCurrentDestinationId() == R.id.feedbackViewFragment) {
                        NavigationController.getInstance().popBackStack();
                    }
                }
            }

            @Override
            public void onFailure(Call<BaseResponseWebData> call, Throwable t) {
                // Called when the request could not be made or its answer could not be read.
                controller.setLoaderVisibility(false);
                showError(R.string.check_internet_connection);
            }
        });
    }

    /**
     * Overload for a string resource; the one below shows text already in hand, such as a server
     * error.
     */
    private void showError(int errorId) {
        errorTextView.setText(errorId);
        errorTextView.setVisibility(View.VISIBLE);
    }

    private void showError(String error) {
        errorTextView.setText(error);
        errorTextView.setVisibility(View.VISIBLE);
    }
}

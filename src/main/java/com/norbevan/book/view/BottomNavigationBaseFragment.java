package com.norbevan.book.view;

import com.norbevan.book.R;
import com.norbevan.book.controller.DialogController;
import com.norbevan.book.tools.Tools;
import com.norbevan.book.view.base.BaseFragment;

public class BottomNavigationBaseFragment extends BaseFragment {

    public boolean onBackPressed() {
        // Back is always consumed here. It asks for confirmation, and the app exits only from the
        // dialog's callback.
        DialogController.getInstance().showTemplateDialog(R.layout.logout_dialog_layout, true, dialog -> Tools.exitFromApp());
        return true;
    }
}

package com.norbevan.book.view;

import com.norbevan.book.R;
import com.norbevan.book.controller.DialogController;
import com.norbevan.book.controller.LocalPropertyController;
import com.norbevan.book.model.localproperties.LocalPropertiesParams;
import com.norbevan.book.tools.Tools;
import com.norbevan.book.view.base.BaseFragment;

public class BottomNavigationBaseFragment extends BaseFragment {

    public boolean onBackPressed() {
        // Back is always consumed here. It asks for confirmation, and the app exits only from the
        // dialog's callback. The first confirmed exit shows the Telegram promo once; the app exits
        // when it is closed.
        DialogController.getInstance().showTemplateDialog(R.layout.logout_dialog_layout, true, dialog -> {
            LocalPropertyController localPropertyController = new LocalPropertyController();
            if (localPropertyController.getBoolean(LocalPropertiesParams.IS_TELEGRAM_PROMO_SHOWED)) {
                Tools.exitFromApp();
                return;
            }
            localPropertyController.setProperty(LocalPropertiesParams.IS_TELEGRAM_PROMO_SHOWED, true);
            DialogController.getInstance().showTelegramPromo(controller, (result, extra) -> Tools.exitFromApp());
        });
        return true;
    }
}

/*
 * Serializable per-account row state for a selectable list: which account it holds, whether it is
 * shown, whether it is selected, and its position.
 */
package app.setting.presenter;

import com.galtavel.app.data.model.item.AccountItem;

import app.api.auth.BaseItem;

import java.io.Serializable;

public class SettingState extends BaseItem implements Serializable {
    // 对应的账户
    public AccountItem account;
    // 是否可见
    public boolean visible = true;
    // 是否被选中
    public boolean selected = false;
    // index position
    public int position = 0;

    /**
     * Leaves the defaults: visible, not selected, position 0 and a null account.
     */
    public SettingState() {

    }

    public AccountItem getAccount() {
        return account;
    }

    public int getPosition() {
        return position;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
    
    public SettingState(boolean visible, boolean selected, AccountItem account) {
        this.visible = visible;
        this.selected = selected;
        this.account = account;
    }

    /**
     * Both shorter constructors force visible to true, and only the three-argument one sets
     * position, so otherwise it stays 0.
     */
    public SettingState(boolean selected, AccountItem account) {
        this.visible = true;
        this.selected = selected;
        this.account = account;
    }
    public SettingState(boolean selected, AccountItem account, int position) {
        this.visible = true;
        this.selected = selected;
        this.account = account;
        this.position = position;
    }
}

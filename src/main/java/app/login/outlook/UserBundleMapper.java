/*
 * Adapts attachUser to an Rx map function: each emitted UserVO is paired with the stored bundle,
 * and the bundle itself comes out.
 */
package app.login.outlook;

import com.galtavel.app.data.model.vo.amos.UserVO;

import rx.functions.Func1;

public final class UserBundleMapper implements Func1 {
   public final OutlookLoginPresenter.LoginBundle bundle;

   public UserBundleMapper(OutlookLoginPresenter.LoginBundle bundle) {
      this.bundle = bundle;
   }

   @Override
   public final Object call(Object obj) {
      return OutlookLoginPresenter.attachUser(this.bundle, (UserVO)obj);
   }
}

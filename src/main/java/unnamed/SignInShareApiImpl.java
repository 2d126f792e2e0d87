/*
 * Exposes sign-in sharing as the service named "sign_in_api" and delegates the work to
 * SignInShareHelper.
 */
package unnamed;

import android.content.Context;

public class SignInShareApiImpl implements SignInService {

    @Override
    public void shareSignIn(Context context) {
        SignInShareHelper.shareSignIn(context);
    }

    @Override
    public String getName() {
        return "sign_in_api";
    }
}

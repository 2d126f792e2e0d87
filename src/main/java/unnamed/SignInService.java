package unnamed;

import android.content.Context;

/**
 * Sign-in sharing, obtained through SignInApiProvider, needs the caller's Context.
 */
public interface SignInService extends NamedApi {

    void shareSignIn(Context context);
}

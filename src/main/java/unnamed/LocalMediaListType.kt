package unnamed

import com.google.gson.reflect.TypeToken
import com.luck.picture.lib.entity.LocalMedia

/**
 * Gson type token for a list of [LocalMedia].
 */
internal class LocalMediaListType : TypeToken<List<LocalMedia>>()

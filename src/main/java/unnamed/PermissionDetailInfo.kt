/*
 * Describes one permission's guide entry as resource ids plus flags and can be passed through a
 * Parcel. The Parcel constructor and writeToParcel must keep the same order: four ints, a string,
 * then a byte.
 */
package unnamed

import android.os.Parcel
import android.os.Parcelable

data class PermissionDetailInfo(

    var titleId: Int = 0,

    var simpleDetailMessageId: Int = 0,

    var simpleDetailPicId: Int = 0,


    var permissionDetailLayoutId: Int = 0,

    var permissionName: String? = null,

    var isShowDetailGuide: Boolean = true
) : Parcelable {
    /**
     * Reads the fields in exactly the order writeToParcel writes them; a byte of 0 becomes false
     * and any other value becomes true.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readString(),
        parcel.readByte() != 0.toByte()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(titleId)
        parcel.writeInt(simpleDetailMessageId)
        parcel.writeInt(simpleDetailPicId)
        parcel.writeInt(permissionDetailLayoutId)
        parcel.writeString(permissionName)
        // The Boolean is stored as one byte, 1 for true and 0 for false.
        parcel.writeByte(if (isShowDetailGuide) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Parcelable
     * requires.
     */
    companion object CREATOR : Parcelable.Creator<PermissionDetailInfo> {
        override fun createFromParcel(parcel: Parcel): PermissionDetailInfo {
            return PermissionDetailInfo(parcel)
        }

        override fun newArray(size: Int): Array<PermissionDetailInfo?> {
            return arrayOfNulls(size)
        }


        /**
         * The argument order differs from the constructor: permissionName comes first, and
         * messageId and picId fill simpleDetailMessageId and simpleDetailPicId.
         */
        fun create(permissionName: String,
                   titleId: Int,
                   messageId: Int,
                   picId: Int,
                   layoutId: Int,
                   showDetailGuide: Boolean): PermissionDetailInfo {
            val info = PermissionDetailInfo()
            info.permissionName = permissionName
            info.titleId = titleId
            info.simpleDetailMessageId = messageId
            info.simpleDetailPicId = picId
            info.permissionDetailLayoutId = layoutId
            info.isShowDetailGuide = showDetailGuide

            return info
        }

    }
}

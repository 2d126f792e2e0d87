/*
 * Implements VersionedParcel on top of an Android Parcel, storing each field as an int size, an
 * int id and then the field's data. Writing opens a field with setOutputField, which first closes
 * the previous one by going back and filling in its size. Reading calls readField, which hops from
 * header to header between startPosition and endPosition until it meets the requested id.
 * Sub-parcels share the same Parcel and method caches but keep their own bounds and field state,
 * so they read and write through the one Parcel position.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import androidx.collection.ArrayMap;
import androidx.versionedparcelable.VersionedParcel;

import java.lang.reflect.Method;

public class ParcelVersionedParcel extends VersionedParcel {

    /**
     * Maps a field id to the parcel offset of that field's reserved size slot; closeField() reads it when
     * the field is closed.
     */
    private final SparseIntArray offsets = new SparseIntArray();

    private final Parcel parcel;
    private final int startPosition;
    private final int endPosition;

    /**
     * Id of the field open for writing; -1 means none, and closeField then does nothing.
     */
    private int currentField = -1;

    /**
     * Offset of the next unread field header while reading.
     */
    private int position = 0;
    /**
     * Id from the last header read; -1 before any header has been read.
     */
    private int currentFieldId = -1;

    private final String prefix;

    private ParcelVersionedParcel(Parcel parcel, int start, int end,
                                  String prefix,
                                  ArrayMap<String, Method> readMethodCache,
                                  ArrayMap<String, Method> writeMethodCache,
                                  ArrayMap<String, Class> parserCache) {
        super(readMethodCache, writeMethodCache, parserCache);

        this.parcel = parcel;
        this.startPosition = start;
        this.endPosition = end;

        position = startPosition;
        this.prefix = prefix;
    }

    public ParcelVersionedParcel(Parcel parcel) {
        // Reading spans from the current data position to the end of the data.
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "",
                new ArrayMap<String, Method>(), new ArrayMap<String, Method>(),
                new ArrayMap<String, Class>());
    }

    @Override
    public boolean readField(int fieldId) {
        // Each pass reads a header and jumps by its size, which covers header and data: a size of
        // 12 read at offset 100 moves position to 112. When the id matches, the Parcel sits just
        // past that header, at the field's data.
        while (position < endPosition) {
            if (currentFieldId == fieldId) {
                return true;
            } else if (String.valueOf(currentFieldId).compareTo(String.valueOf(fieldId)) > 0) {
                return false;
            }

            // skip to next field
            parcel.setDataPosition(position);
            int size = parcel.readInt();
            currentFieldId = parcel.readInt();
            position += size;
        }

        // Reached at endPosition; true only if the last header read was the requested field.
        return currentFieldId == fieldId;
    }

    @Override
    public void setOutputField(int fieldId) {
        // Closing first patches the previous field's size before the new header is written.
        closeField();

        currentField = fieldId;
        offsets.put(currentField, parcel.dataPosition());

        // Reserve space for the size, it is filled in when the field is closed
        writeInt(0);
        // Write the field id
        writeInt(currentField);
    }

    @Override
    public void closeField() {
        int currentField = this.currentField;
        if (currentField >= 0) {
            int position = offsets.get(currentField);
            // Size runs from the size slot to the current end, header included: slot at 100, 8
            // header bytes plus one 4-byte int puts current at 112, so 12 is written.
            int current = parcel.dataPosition();
            // Go back to the position where we should write the size
            parcel.setDataPosition(position);
            // Write the size
            parcel.writeInt(current - position);
            // Return to where we were
            parcel.setDataPosition(current);
        }
    }

    @Override
    public VersionedParcel createSubParcel() {
        // Before any field is read the sub-parcel keeps this parcel's end; afterwards it ends
        // where the last field read ends.
        return new ParcelVersionedParcel(parcel, parcel.dataPosition(),
                position == startPosition ? endPosition : position,
                prefix + "  ", mReadCache, mWriteCache, mParcelizerCache);
    }

    @Override
    public void writeByteArray(byte[] b) {
        // A length of -1 marks null, and readByteArray() returns null for any negative length.
        if (b != null) {
            parcel.writeInt(b.length);
            parcel.writeByteArray(b);
        } else {
            parcel.writeInt(-1);
        }
    }


    @Override
    public void writeInt(int i) {
        parcel.writeInt(i);
    }

    @Override
    public void writeString(String val) {
        parcel.writeString(val);
    }

    @Override
    public void writeParcelable(Parcelable p) {
        parcel.writeParcelable(p, 0);
    }

    @Override
    public void writeBoolean(boolean val) {
        // readBoolean() reads this back and treats any nonzero int as true.
        parcel.writeInt(val ? 1 : 0);
    }

    @Override
    public void writeCharSequence(CharSequence val) {
        TextUtils.writeToParcel(val, parcel, 0);
    }

    @Override
    public CharSequence readCharSequence() {
        return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel);
    }

    @Override
    public int readInt() {
        return parcel.readInt();
    }

    @Override
    public String readString() {
        return parcel.readString();
    }

    @Override
    public byte[] readByteArray() {
        // Negative lengths, as written for null, give null without reading further.
        int size = parcel.readInt();
        if (size < 0) {
            return null;
        } else {
            byte[] b = new byte[size];
            parcel.readByteArray(b);
            return b;
        }
    }

    @Override
    public <T extends Parcelable> T readParcelable() {
        // Loads the parcelled class with this class's class loader.
        return parcel.readParcelable(getClass().getClassLoader());
    }

    @Override
    public boolean readBoolean() {
        return parcel.readInt() != 0;
    }
}

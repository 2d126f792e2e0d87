package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import androidx.versionedparcelable.VersionedParcel;

import java.lang.reflect.Method;

/**
 * Each field is written as a size int, then the field id, then the payload. The size is counted
 * from the size slot itself, so it covers both header ints.
 */
public class ParcelVersionedParcel extends VersionedParcel {

    /**
     * Maps a field id to the parcel offset of that field's reserved size slot; b() reads it when
     * the field is closed.
     */
    private final SparseIntArray offsets = new SparseIntArray();

    private final Parcel parcel;
    private final int startPosition;
    private final int endPosition;

    private int currentField = -1;

    private int position = 0;
    private int currentFieldId = -1;

    private final String prefix;

    private ParcelVersionedParcel(Parcel parcel, int start, int end,
                                  String prefix,
                                  CacheMap<String, Method> readMethodCache,
                                  CacheMap<String, Method> writeMethodCache,
                                  CacheMap<String, Class> parserCache) {
        super(readMethodCache, writeMethodCache, parserCache);

        this.parcel = parcel;
        this.startPosition = start;
        this.endPosition = end;

        // Reading begins at the given start, and position always points at the next unread field
        // header.
        position = startPosition;
        this.prefix = prefix;
    }

    public ParcelVersionedParcel(Parcel parcel) {
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "",
                new CacheMap<String, Method>(), new CacheMap<String, Method>(),
                new CacheMap<String, Class>());
    }

    /**
     * Walks field headers from position, skipping each by its stored size. Returns false once the
     * current id sorts after the wanted one as a string.
     */
    @Override
    public boolean b(int fieldId) {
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

        return currentFieldId == fieldId;
    }

    @Override
    public void c(int fieldId) {
        // Closes any open field first, so its size is written before the next header begins.
        b();

        currentField = fieldId;
        offsets.put(currentField, parcel.dataPosition());

        // Reserve space for the size, it is filled in when the field is closed
        a(0);
        // Write the field id
        a(currentField);
    }

    @Override
    public void b() {
        int currentField = this.currentField;
        // currentField starts at -1, so nothing is written before the first field opens. Example:
        // a slot at offset 100 and a payload ending at 140 write 40 at offset 100.
        if (currentField >= 0) {
            int position = offsets.get(currentField);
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
    public VersionedParcel c() {
        // The child reads from the current data position. Once fields have been read, it ends
        // where the current field ends.
        return new ParcelVersionedParcel(parcel, parcel.dataPosition(),
                position == startPosition ? endPosition : position,
                prefix + "  ", a, b, c);
    }

    @Override
    public void a(byte[] b) {
        // A length of -1 marks null, and f() returns null for any negative length.
        if (b != null) {
            parcel.writeInt(b.length);
            parcel.writeByteArray(b);
        } else {
            parcel.writeInt(-1);
        }
    }


    @Override
    public void a(int i) {
        parcel.writeInt(i);
    }

    @Override
    public void a(String val) {
        parcel.writeString(val);
    }

    @Override
    public void a(Parcelable p) {
        parcel.writeParcelable(p, 0);
    }

    @Override
    public void a(boolean val) {
        // i() reads this back and treats any nonzero int as true.
        parcel.writeInt(val ? 1 : 0);
    }

    @Override
    public void a(CharSequence val) {
        TextUtils.writeToParcel(val, parcel, 0);
    }

    @Override
    public CharSequence g() {
        return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(parcel);
    }

    @Override
    public int d() {
        return parcel.readInt();
    }

    @Override
    public String e() {
        return parcel.readString();
    }

    @Override
    public byte[] f() {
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
    public <T extends Parcelable> T h() {
        // This class's loader is used to resolve the stored parcelable's class.
        return parcel.readParcelable(getClass().getClassLoader());
    }

    @Override
    public boolean i() {
        return parcel.readInt() != 0;
    }
}

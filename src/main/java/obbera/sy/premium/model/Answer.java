/*
 * Holds one FAQ answer's text and id, and carries them across a Parcel.
 */
package obbera.sy.premium.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One answer of a FAQ question; Parcelable because the expandable list keeps its children so.
 */
public class Answer implements Parcelable {
    private final String answer;
    private final int id;

    public Answer(String answer, int id) {
        this.answer = answer;
        this.id = id;
    }

    /**
     * Reads fields in the order writeToParcel writes them, text first and then id; changing one
     * order without the other corrupts both fields.
     */
    protected Answer(Parcel in) {
        answer = in.readString();
        id = in.readInt();
    }

    public String getAnswer() {
        return answer;
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(answer);
        dest.writeInt(id);
    }

    /**
     * Parcelable needs this static CREATOR to rebuild answers and arrays of them.
     */
    public static final Creator<Answer> CREATOR = new Creator<Answer>() {
        @Override
        public Answer createFromParcel(Parcel in) {
            return new Answer(in);
        }

        @Override
        public Answer[] newArray(int size) {
            return new Answer[size];
        }
    };
}

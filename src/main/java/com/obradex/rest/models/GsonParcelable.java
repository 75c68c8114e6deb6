/*
 * Subclasses inherit writeToParcel, which stores the object as one JSON string, and build their
 * CREATOR with creator, which parses that string back with Gson.
 */
package com.obradex.rest.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

/**
 * Parcels an answer of the servers as the JSON it came in, so screens can keep it in their state.
 */
public abstract class GsonParcelable implements Parcelable {

    static <T> Creator<T> creator(final Class<T> type) {
        return new Creator<T>() {
            @Override
            public T createFromParcel(Parcel in) {
                // Reads the single string that writeToParcel wrote, so writing and reading must
                // keep the same format.
                return new Gson().fromJson(in.readString(), type);
            }

            @SuppressWarnings("unchecked")
            @Override
            public T[] newArray(int size) {
                return (T[]) java.lang.reflect.Array.newInstance(type, size);
            }
        };
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A plain Gson ignores Expose and writes every non-static, non-transient field, including
        // the ones the app sets itself.
        dest.writeString(new Gson().toJson(this));
    }
}

/*
 * Saves and loads single objects with Java serialization, in private files of the app's internal
 * storage, one object per file name.
 */
package com.norbevan.book.storage.local;

import android.content.Context;

import com.norbevan.book.App;
import com.norbevan.book.model.Storage;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class BytecodeStorage implements Storage {

    /**
     * The object must be Serializable. If writing fails, the error is printed and the file may
     * hold only the stream header, which later makes loadObject fall back to its default.
     */
    public static void saveObject(final String fileName, final Object object) {
        try (FileOutputStream outputStream = App.getContext().openFileOutput(fileName, Context.MODE_PRIVATE);
             ObjectOutputStream objectOutputStream = new ObjectOutputStream(outputStream)) {
            objectOutputStream.writeObject(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any failure gives back defaultObject, whether the file is missing, the data is corrupt, or a
     * class has changed. The result must be cast by the caller.
     */
    public static Object loadObject(final String fileName, final Object defaultObject) {
        Object object;
        try (FileInputStream fileInputStream = App.getContext().openFileInput(fileName);
             ObjectInputStream objectInputStream = new ObjectInputStream(fileInputStream)) {
            object = objectInputStream.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            object = defaultObject;
        }
        return object;
    }

}

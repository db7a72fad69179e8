/*
 * Holds the single required section-type argument of the book content screen and converts it to
 * and from the two forms the navigation library hands over. fromBundle and fromSavedStateHandle
 * each fill a fresh instance and throw IllegalArgumentException when the key is missing or its
 * value is null, so any instance they return holds a non-null section type. toBundle and
 * toSavedStateHandle write that value back under the same key. The nested Builder creates an
 * instance from a section type or copies an existing one, and it enforces the same non-null rule.
 */
package com.norbevan.book.view.book.content;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import com.norbevan.book.model.book.BookSectionTypeEnum;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Typed navigation arguments for BookContentBaseViewFragment: the required section type.
 */
public class BookContentBaseViewFragmentArgs implements NavArgs {
  /**
   * The value is kept under the name sectionType, the same key used in the Bundle and the
   * SavedStateHandle.
   */
  private final HashMap arguments = new HashMap();

  private BookContentBaseViewFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  private BookContentBaseViewFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static BookContentBaseViewFragmentArgs fromBundle(@NonNull Bundle bundle) {
    BookContentBaseViewFragmentArgs __result = new BookContentBaseViewFragmentArgs();
    // Setting the class loader lets the Bundle rebuild app-defined Parcelable values when it
    // unparcels, which the default loader may fail to do.
    bundle.setClassLoader(BookContentBaseViewFragmentArgs.class.getClassLoader());
    if (bundle.containsKey("sectionType")) {
      BookSectionTypeEnum sectionType;
      // The value is read with an untyped get and cast, which works whether it was stored as a
      // Parcelable or as a Serializable; a class with neither interface is rejected.
      if (Parcelable.class.isAssignableFrom(BookSectionTypeEnum.class) || Serializable.class.isAssignableFrom(BookSectionTypeEnum.class)) {
        sectionType = (BookSectionTypeEnum) bundle.get("sectionType");
      } else {
        throw new UnsupportedOperationException(BookSectionTypeEnum.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
      if (sectionType == null) {
        throw new IllegalArgumentException("Argument \"sectionType\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("sectionType", sectionType);
    } else {
      // There is no fallback value, so a Bundle without this key cannot produce an instance.
      throw new IllegalArgumentException("Required argument \"sectionType\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static BookContentBaseViewFragmentArgs fromSavedStateHandle(
      @NonNull SavedStateHandle savedStateHandle) {
    BookContentBaseViewFragmentArgs __result = new BookContentBaseViewFragmentArgs();
    if (savedStateHandle.contains("sectionType")) {
      BookSectionTypeEnum sectionType;
      // The generic get infers the target type, so a value of a different class would only fail
      // later when it is used as a BookSectionTypeEnum.
      sectionType = savedStateHandle.get("sectionType");
      if (sectionType == null) {
        throw new IllegalArgumentException("Argument \"sectionType\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("sectionType", sectionType);
    } else {
      throw new IllegalArgumentException("Required argument \"sectionType\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public BookSectionTypeEnum getSectionType() {
    return (BookSectionTypeEnum) arguments.get("sectionType");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    Bundle __result = new Bundle();
    if (arguments.containsKey("sectionType")) {
      BookSectionTypeEnum sectionType = (BookSectionTypeEnum) arguments.get("sectionType");
      if (Parcelable.class.isAssignableFrom(BookSectionTypeEnum.class) || sectionType == null) {
        __result.putParcelable("sectionType", Parcelable.class.cast(sectionType));
      } else if (Serializable.class.isAssignableFrom(BookSectionTypeEnum.class)) {
        __result.putSerializable("sectionType", Serializable.class.cast(sectionType));
      } else {
        throw new UnsupportedOperationException(BookSectionTypeEnum.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    }
    return __result;
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public SavedStateHandle toSavedStateHandle() {
    // Writes the same key into a new SavedStateHandle, giving the input that fromSavedStateHandle
    // reads back.
    SavedStateHandle __result = new SavedStateHandle();
    if (arguments.containsKey("sectionType")) {
      BookSectionTypeEnum sectionType = (BookSectionTypeEnum) arguments.get("sectionType");
      if (Parcelable.class.isAssignableFrom(BookSectionTypeEnum.class) || sectionType == null) {
        __result.set("sectionType", Parcelable.class.cast(sectionType));
      } else if (Serializable.class.isAssignableFrom(BookSectionTypeEnum.class)) {
        __result.set("sectionType", Serializable.class.cast(sectionType));
      } else {
        throw new UnsupportedOperationException(BookSectionTypeEnum.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    }
    return __result;
  }

  @Override
  @SuppressWarnings("unchecked")
  public boolean equals(Object object) {
    if (this == object) {
        return true;
    }
    if (object == null || getClass() != object.getClass()) {
        return false;
    }
    BookContentBaseViewFragmentArgs that = (BookContentBaseViewFragmentArgs) object;
    if (arguments.containsKey("sectionType") != that.arguments.containsKey("sectionType")) {
      return false;
    }
    if (getSectionType() != null ? !getSectionType().equals(that.getSectionType()) : that.getSectionType() != null) {
      return false;
    }
    return true;
  }

  @Override
  @SuppressWarnings("unchecked")
  public int hashCode() {
    int result = 1;
    // With one argument the result is 31 + h, where h is the section type's hash, for example 31 +
    // 7 = 38 when h is 7.
    result = 31 * result + (getSectionType() != null ? getSectionType().hashCode() : 0);
    return result;
  }

  @Override
  @SuppressWarnings("unchecked")
  public String toString() {
    return "BookContentBaseViewFragmentArgs{"
        + "sectionType=" + getSectionType()
        + "}";
  }

  public static final class Builder {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public Builder(@NonNull BookContentBaseViewFragmentArgs original) {
      this.arguments.putAll(original.arguments);
    }

    @SuppressWarnings("unchecked")
    public Builder(@NonNull BookSectionTypeEnum sectionType) {
      if (sectionType == null) {
        throw new IllegalArgumentException("Argument \"sectionType\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("sectionType", sectionType);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public BookContentBaseViewFragmentArgs build() {
      // Because the constructor copies the map, the Builder can be changed and built again without
      // affecting earlier results.
      BookContentBaseViewFragmentArgs result = new BookContentBaseViewFragmentArgs(arguments);
      return result;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setSectionType(@NonNull BookSectionTypeEnum sectionType) {
      // Keeps the invariant that a built instance always holds a non-null section type.
      if (sectionType == null) {
        throw new IllegalArgumentException("Argument \"sectionType\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("sectionType", sectionType);
      return this;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public BookSectionTypeEnum getSectionType() {
      return (BookSectionTypeEnum) arguments.get("sectionType");
    }
  }
}

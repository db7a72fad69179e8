/*
 * Carries the five arguments of a navigation to the by-list chapter screen in one map keyed by
 * argument name: paragraph id, chapter id, whether to open comments, the comment to open and the
 * section type. The receiving side builds an instance with fromBundle or fromSavedStateHandle, as
 * ByListBookChapterBaseViewFragment.loadData does with fromBundle. The sending side builds one
 * with Builder. toBundle and toSavedStateHandle write the values back under the same keys. Every
 * path that creates an instance either stores all five keys or throws, so the typed getters can
 * unbox without a null check.
 */
package com.norbevan.book.view.book.chapter.list;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.SavedStateHandle;
import androidx.navigation.NavArgs;

import com.norbevan.book.model.CommentObject;
import com.norbevan.book.model.book.BookSectionTypeEnum;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Typed navigation arguments for ByListBookChapterBaseViewFragment. commentToShow may be null.
 */
public class ByListBookChapterBaseViewFragmentArgs implements NavArgs {
  /**
   * Keys are the same names the Bundle uses. Values are boxed (Integer, Boolean) or the objects
   * themselves, and each getter casts back to its declared type.
   */
  private final HashMap arguments = new HashMap();

  /**
   * Used only by the two factory methods below, which fill the map themselves before returning.
   */
  private ByListBookChapterBaseViewFragmentArgs() {
  }

  @SuppressWarnings("unchecked")
  private ByListBookChapterBaseViewFragmentArgs(HashMap argumentsMap) {
    this.arguments.putAll(argumentsMap);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static ByListBookChapterBaseViewFragmentArgs fromBundle(@NonNull Bundle bundle) {
    ByListBookChapterBaseViewFragmentArgs __result = new ByListBookChapterBaseViewFragmentArgs();
    // Set before any read so that bundle.get can rebuild app classes such as CommentObject or
    // BookSectionTypeEnum with this app's class loader.
    bundle.setClassLoader(ByListBookChapterBaseViewFragmentArgs.class.getClassLoader());
    // The five keys are checked in a fixed order, and the first missing one aborts with
    // IllegalArgumentException; no default value is ever filled in.
    if (bundle.containsKey("paragraphId")) {
      int paragraphId;
      paragraphId = bundle.getInt("paragraphId");
      __result.arguments.put("paragraphId", paragraphId);
    } else {
      throw new IllegalArgumentException("Required argument \"paragraphId\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("chapterId")) {
      int chapterId;
      chapterId = bundle.getInt("chapterId");
      __result.arguments.put("chapterId", chapterId);
    } else {
      throw new IllegalArgumentException("Required argument \"chapterId\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("showComments")) {
      boolean showComments;
      showComments = bundle.getBoolean("showComments");
      __result.arguments.put("showComments", showComments);
    } else {
      throw new IllegalArgumentException("Required argument \"showComments\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("commentToShow")) {
      CommentObject commentToShow;
      // A runtime check of the declared type: if CommentObject were neither Parcelable nor
      // Serializable, no value of it could have been stored, so the read is refused with
      // UnsupportedOperationException.
      if (Parcelable.class.isAssignableFrom(CommentObject.class) || Serializable.class.isAssignableFrom(CommentObject.class)) {
        commentToShow = (CommentObject) bundle.get("commentToShow");
      } else {
        throw new UnsupportedOperationException(CommentObject.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
      // No null check here, unlike sectionType: a key present with a null value yields a null
      // comment, which is how toBundle writes an absent comment.
      __result.arguments.put("commentToShow", commentToShow);
    } else {
      throw new IllegalArgumentException("Required argument \"commentToShow\" is missing and does not have an android:defaultValue");
    }
    if (bundle.containsKey("sectionType")) {
      BookSectionTypeEnum sectionType;
      // Every Java enum is Serializable, so for BookSectionTypeEnum this check always passes.
      if (Parcelable.class.isAssignableFrom(BookSectionTypeEnum.class) || Serializable.class.isAssignableFrom(BookSectionTypeEnum.class)) {
        sectionType = (BookSectionTypeEnum) bundle.get("sectionType");
      } else {
        throw new UnsupportedOperationException(BookSectionTypeEnum.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
      // A present key holding null still fails, because getSectionType is declared non-null and
      // the fragment stores the value as its sectionType.
      if (sectionType == null) {
        throw new IllegalArgumentException("Argument \"sectionType\" is marked as non-null but was passed a null value.");
      }
      __result.arguments.put("sectionType", sectionType);
    } else {
      throw new IllegalArgumentException("Required argument \"sectionType\" is missing and does not have an android:defaultValue");
    }
    return __result;
  }

  @NonNull
  @SuppressWarnings("unchecked")
  public static ByListBookChapterBaseViewFragmentArgs fromSavedStateHandle(
      @NonNull SavedStateHandle savedStateHandle) {
    ByListBookChapterBaseViewFragmentArgs __result = new ByListBookChapterBaseViewFragmentArgs();
    if (savedStateHandle.contains("paragraphId")) {
      Integer paragraphId;
      paragraphId = savedStateHandle.get("paragraphId");
      // SavedStateHandle keeps boxed values and may hold null under a key, so the Integer is
      // checked before intValue() unboxes it. A Bundle's getInt returns a primitive, so fromBundle
      // needs no such check.
      if (paragraphId == null) {
        throw new IllegalArgumentException("Argument \"paragraphId\" of type int does not support null values");
      }
      __result.arguments.put("paragraphId", paragraphId.intValue());
    } else {
      throw new IllegalArgumentException("Required argument \"paragraphId\" is missing and does not have an android:defaultValue");
    }
    if (savedStateHandle.contains("chapterId")) {
      Integer chapterId;
      chapterId = savedStateHandle.get("chapterId");
      if (chapterId == null) {
        throw new IllegalArgumentException("Argument \"chapterId\" of type int does not support null values");
      }
      __result.arguments.put("chapterId", chapterId.intValue());
    } else {
      throw new IllegalArgumentException("Required argument \"chapterId\" is missing and does not have an android:defaultValue");
    }
    if (savedStateHandle.contains("showComments")) {
      Boolean showComments;
      showComments = savedStateHandle.get("showComments");
      if (showComments == null) {
        throw new IllegalArgumentException("Argument \"showComments\" of type boolean does not support null values");
      }
      __result.arguments.put("showComments", showComments.booleanValue());
    } else {
      throw new IllegalArgumentException("Required argument \"showComments\" is missing and does not have an android:defaultValue");
    }
    if (savedStateHandle.contains("commentToShow")) {
      CommentObject commentToShow;
      // Generic get, so a value of another class fails with ClassCastException at this assignment;
      // null passes, as in fromBundle.
      commentToShow = savedStateHandle.get("commentToShow");
      __result.arguments.put("commentToShow", commentToShow);
    } else {
      throw new IllegalArgumentException("Required argument \"commentToShow\" is missing and does not have an android:defaultValue");
    }
    if (savedStateHandle.contains("sectionType")) {
      BookSectionTypeEnum sectionType;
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
  public int getParagraphId() {
    // The cast unboxes the stored Integer and never meets null, because each way of creating an
    // instance stores paragraphId.
    return (int) arguments.get("paragraphId");
  }

  @SuppressWarnings("unchecked")
  public int getChapterId() {
    return (int) arguments.get("chapterId");
  }

  @SuppressWarnings("unchecked")
  public boolean getShowComments() {
    return (boolean) arguments.get("showComments");
  }

  @SuppressWarnings("unchecked")
  @Nullable
  public CommentObject getCommentToShow() {
    return (CommentObject) arguments.get("commentToShow");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public BookSectionTypeEnum getSectionType() {
    return (BookSectionTypeEnum) arguments.get("sectionType");
  }

  @SuppressWarnings("unchecked")
  @NonNull
  public Bundle toBundle() {
    // Writes the same key names that fromBundle reads, so fromBundle(args.toBundle()) yields an
    // instance equal to args.
    Bundle __result = new Bundle();
    if (arguments.containsKey("paragraphId")) {
      int paragraphId = (int) arguments.get("paragraphId");
      __result.putInt("paragraphId", paragraphId);
    }
    if (arguments.containsKey("chapterId")) {
      int chapterId = (int) arguments.get("chapterId");
      __result.putInt("chapterId", chapterId);
    }
    if (arguments.containsKey("showComments")) {
      boolean showComments = (boolean) arguments.get("showComments");
      __result.putBoolean("showComments", showComments);
    }
    if (arguments.containsKey("commentToShow")) {
      CommentObject commentToShow = (CommentObject) arguments.get("commentToShow");
      // A null comment has no runtime class to test, so it takes the Parcelable path.
      // Parcelable.class.cast(null) is null and putParcelable stores the key with a null value.
      // For example, Builder(5, 2, false, null, type).build().toBundle() maps commentToShow to
      // null, and fromBundle accepts that.
      if (Parcelable.class.isAssignableFrom(CommentObject.class) || commentToShow == null) {
        __result.putParcelable("commentToShow", Parcelable.class.cast(commentToShow));
      } else if (Serializable.class.isAssignableFrom(CommentObject.class)) {
        __result.putSerializable("commentToShow", Serializable.class.cast(commentToShow));
      } else {
        throw new UnsupportedOperationException(CommentObject.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    }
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
    // Same keys and same Parcelable-or-Serializable choice as toBundle; ints and booleans are
    // stored boxed, and fromSavedStateHandle null-checks them on the way back.
    SavedStateHandle __result = new SavedStateHandle();
    if (arguments.containsKey("paragraphId")) {
      int paragraphId = (int) arguments.get("paragraphId");
      __result.set("paragraphId", paragraphId);
    }
    if (arguments.containsKey("chapterId")) {
      int chapterId = (int) arguments.get("chapterId");
      __result.set("chapterId", chapterId);
    }
    if (arguments.containsKey("showComments")) {
      boolean showComments = (boolean) arguments.get("showComments");
      __result.set("showComments", showComments);
    }
    if (arguments.containsKey("commentToShow")) {
      CommentObject commentToShow = (CommentObject) arguments.get("commentToShow");
      if (Parcelable.class.isAssignableFrom(CommentObject.class) || commentToShow == null) {
        __result.set("commentToShow", Parcelable.class.cast(commentToShow));
      } else if (Serializable.class.isAssignableFrom(CommentObject.class)) {
        __result.set("commentToShow", Serializable.class.cast(commentToShow));
      } else {
        throw new UnsupportedOperationException(CommentObject.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
      }
    }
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
    ByListBookChapterBaseViewFragmentArgs that = (ByListBookChapterBaseViewFragmentArgs) object;
    // For each argument, key presence is compared before the value, in declaration order. Ints and
    // booleans are compared by value, the comment and section type with equals, and two null
    // comments count as equal.
    if (arguments.containsKey("paragraphId") != that.arguments.containsKey("paragraphId")) {
      return false;
    }
    if (getParagraphId() != that.getParagraphId()) {
      return false;
    }
    if (arguments.containsKey("chapterId") != that.arguments.containsKey("chapterId")) {
      return false;
    }
    if (getChapterId() != that.getChapterId()) {
      return false;
    }
    if (arguments.containsKey("showComments") != that.arguments.containsKey("showComments")) {
      return false;
    }
    if (getShowComments() != that.getShowComments()) {
      return false;
    }
    if (arguments.containsKey("commentToShow") != that.arguments.containsKey("commentToShow")) {
      return false;
    }
    if (getCommentToShow() != null ? !getCommentToShow().equals(that.getCommentToShow()) : that.getCommentToShow() != null) {
      return false;
    }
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
    // Combines the five values with the usual multiply-by-31 scheme in the same order as equals,
    // mapping null to 0 and true to 1. For example, paragraphId 5, chapterId 2, showComments true
    // and no comment give 33307299 plus the section type's hash. Large ids simply wrap around in
    // int arithmetic.
    int result = 1;
    result = 31 * result + getParagraphId();
    result = 31 * result + getChapterId();
    result = 31 * result + (getShowComments() ? 1 : 0);
    result = 31 * result + (getCommentToShow() != null ? getCommentToShow().hashCode() : 0);
    result = 31 * result + (getSectionType() != null ? getSectionType().hashCode() : 0);
    return result;
  }

  @Override
  @SuppressWarnings("unchecked")
  public String toString() {
    // Prints every argument through string concatenation, so a null comment appears as null.
    return "ByListBookChapterBaseViewFragmentArgs{"
        + "paragraphId=" + getParagraphId()
        + ", chapterId=" + getChapterId()
        + ", showComments=" + getShowComments()
        + ", commentToShow=" + getCommentToShow()
        + ", sectionType=" + getSectionType()
        + "}";
  }

  /**
   * Starts either from all five values or from an existing instance and lets single arguments be
   * replaced. The null check on sectionType runs in both the constructor and setSectionType, so a
   * Builder never holds a null section type.
   */
  public static final class Builder {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    public Builder(@NonNull ByListBookChapterBaseViewFragmentArgs original) {
      // Copies the entries rather than sharing the map, so setters on this Builder leave the
      // original instance unchanged; the CommentObject itself is shared, not copied.
      this.arguments.putAll(original.arguments);
    }

    @SuppressWarnings("unchecked")
    public Builder(int paragraphId, int chapterId, boolean showComments, @Nullable CommentObject commentToShow, @NonNull BookSectionTypeEnum sectionType) {
      this.arguments.put("paragraphId", paragraphId);
      this.arguments.put("chapterId", chapterId);
      this.arguments.put("showComments", showComments);
      this.arguments.put("commentToShow", commentToShow);
      // The check runs after the other four puts, but the exception aborts construction, so no
      // Builder with a null section type is ever returned.
      if (sectionType == null) {
        throw new IllegalArgumentException("Argument \"sectionType\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("sectionType", sectionType);
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public ByListBookChapterBaseViewFragmentArgs build() {
      // The private constructor copies the map again, so later setter calls on this Builder do not
      // reach the returned instance, and one Builder can produce several variants.
      ByListBookChapterBaseViewFragmentArgs result = new ByListBookChapterBaseViewFragmentArgs(arguments);
      return result;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setParagraphId(int paragraphId) {
      this.arguments.put("paragraphId", paragraphId);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setChapterId(int chapterId) {
      this.arguments.put("chapterId", chapterId);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setShowComments(boolean showComments) {
      this.arguments.put("showComments", showComments);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setCommentToShow(@Nullable CommentObject commentToShow) {
      // Null is stored as a real entry, not as a missing key, so toBundle still writes
      // commentToShow and fromBundle on the receiving side does not throw.
      this.arguments.put("commentToShow", commentToShow);
      return this;
    }

    @NonNull
    @SuppressWarnings("unchecked")
    public Builder setSectionType(@NonNull BookSectionTypeEnum sectionType) {
      if (sectionType == null) {
        throw new IllegalArgumentException("Argument \"sectionType\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("sectionType", sectionType);
      return this;
    }

    /**
     * Return the Builder's current values; they unbox like the instance getters and rely on the
     * constructors having stored every key.
     */
    @SuppressWarnings("unchecked")
    public int getParagraphId() {
      return (int) arguments.get("paragraphId");
    }

    @SuppressWarnings("unchecked")
    public int getChapterId() {
      return (int) arguments.get("chapterId");
    }

    @SuppressWarnings("unchecked")
    public boolean getShowComments() {
      return (boolean) arguments.get("showComments");
    }

    @SuppressWarnings("unchecked")
    @Nullable
    public CommentObject getCommentToShow() {
      return (CommentObject) arguments.get("commentToShow");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public BookSectionTypeEnum getSectionType() {
      return (BookSectionTypeEnum) arguments.get("sectionType");
    }
  }
}

/*
 * Builds the navigation actions that lead from the comments list to the two chapter screens. Each
 * action carries the paragraph, the chapter, whether comments open, the comment to focus and the
 * section type. Callers get an action from a static factory, may change values through chained
 * setters, and hand it to navigation, which reads getArguments and getActionId. Both action
 * classes keep the values boxed in a map, turn them into a Bundle on demand, and compare and hash
 * by those values plus the action id.
 */
package com.norbevan.book.view.comments;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.norbevan.book.R;
import com.norbevan.book.model.CommentObject;
import com.norbevan.book.model.book.BookSectionTypeEnum;

import java.io.Serializable;
import java.util.HashMap;

/**
 * Navigation actions that leave this screen, in the shape of the checked-in Directions classes.
 */
public class MyCommentsViewFragmentDirections {
  /**
   * Holds only static factories, so it is never instantiated.
   */
  private MyCommentsViewFragmentDirections() {
  }

  /**
   * Throws IllegalArgumentException when sectionType is null; commentToShow may be null.
   */
  @NonNull
  public static ActionMyCommentsViewFragmentToByParagraphBookChapterBaseViewFragment actionMyCommentsViewFragmentToByParagraphBookChapterBaseViewFragment(int paragraphId, int chapterId, boolean showComments,
      CommentObject commentToShow, @NonNull BookSectionTypeEnum sectionType) {
    return new ActionMyCommentsViewFragmentToByParagraphBookChapterBaseViewFragment(paragraphId, chapterId, showComments, commentToShow, sectionType);
  }

  /**
   * Takes the same five values as the by-paragraph factory, but the action it returns names the
   * by-list destination.
   */
  @NonNull
  public static ActionMyCommentsViewFragmentToByListBookChapterBaseViewFragment actionMyCommentsViewFragmentToByListBookChapterBaseViewFragment(int paragraphId, int chapterId, boolean showComments,
      CommentObject commentToShow, @NonNull BookSectionTypeEnum sectionType) {
    return new ActionMyCommentsViewFragmentToByListBookChapterBaseViewFragment(paragraphId, chapterId, showComments, commentToShow, sectionType);
  }

  /**
   * Every instance holds all five keys, since the constructor puts each one and the setters only
   * replace them.
   */
  public static class ActionMyCommentsViewFragmentToByParagraphBookChapterBaseViewFragment implements NavDirections {
    /**
     * Raw map from argument name to boxed value; the int and boolean arrive as Integer and Boolean
     * and are unboxed by the getters' casts.
     */
    private final HashMap arguments = new HashMap();

    private ActionMyCommentsViewFragmentToByParagraphBookChapterBaseViewFragment(int paragraphId, int chapterId, boolean showComments,
        CommentObject commentToShow, @NonNull BookSectionTypeEnum sectionType) {
      // The other four values are stored before sectionType is checked; if it is null the
      // constructor throws, and the half-filled instance is never returned.
      this.arguments.put("paragraphId", paragraphId);
      this.arguments.put("chapterId", chapterId);
      this.arguments.put("showComments", showComments);
      this.arguments.put("commentToShow", commentToShow);
      if (sectionType == null) {
        throw new IllegalArgumentException("Argument \"sectionType\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("sectionType", sectionType);
    }

    /**
     * Each setter overwrites one key and returns this, so calls chain after a factory call, e.g.
     * factory(...).setChapterId(7).setShowComments(true).
     */
    @NonNull
    public ActionMyCommentsViewFragmentToByParagraphBookChapterBaseViewFragment setParagraphId(int paragraphId) {
      this.arguments.put("paragraphId", paragraphId);
      return this;
    }

    @NonNull
    public ActionMyCommentsViewFragmentToByParagraphBookChapterBaseViewFragment setChapterId(int chapterId) {
      this.arguments.put("chapterId", chapterId);
      return this;
    }

    @NonNull
    public ActionMyCommentsViewFragmentToByParagraphBookChapterBaseViewFragment setShowComments(boolean showComments) {
      this.arguments.put("showComments", showComments);
      return this;
    }

    /**
     * null is stored as a real entry, not as a removal, so containsKey stays true for this key.
     */
    @NonNull
    public ActionMyCommentsViewFragmentToByParagraphBookChapterBaseViewFragment setCommentToShow(CommentObject commentToShow) {
      this.arguments.put("commentToShow", commentToShow);
      return this;
    }

    /**
     * Checked again here so a setter cannot bring back a null sectionType.
     */
    @NonNull
    public ActionMyCommentsViewFragmentToByParagraphBookChapterBaseViewFragment setSectionType(@NonNull BookSectionTypeEnum sectionType) {
      if (sectionType == null) {
        throw new IllegalArgumentException("Argument \"sectionType\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("sectionType", sectionType);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      // Copies each stored value into a new Bundle under the same key; each call builds a separate
      // Bundle.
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
        // A null comment takes the putParcelable branch, because Parcelable.class.cast(null) is
        // null, so the key is present with a null value. A non-null comment uses putParcelable if
        // CommentObject implements Parcelable, else putSerializable if it implements Serializable,
        // else the exception.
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
        // If BookSectionTypeEnum is a Java enum it is Serializable through java.lang.Enum, so
        // unless it also implements Parcelable the serializable branch runs and the exception
        // below is not reached.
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

    /**
     * The cast unboxes the stored Integer; every instance holds this key, so the map lookup never
     * comes back null here.
     */
    public int getParagraphId() {
      return (int) arguments.get("paragraphId");
    }

    public int getChapterId() {
      return (int) arguments.get("chapterId");
    }

    public boolean getShowComments() {
      return (boolean) arguments.get("showComments");
    }

    /**
     * Returns the stored object itself, or null when null was passed or set.
     */
    public CommentObject getCommentToShow() {
      return (CommentObject) arguments.get("commentToShow");
    }

    @NonNull
    public BookSectionTypeEnum getSectionType() {
      return (BookSectionTypeEnum) arguments.get("sectionType");
    }

    /**
     * Two actions are equal when they are of the same class, each key is present on both or
     * neither, and every value and the action id match. The comment and the section type are
     * compared with equals, the rest with ==.
     */
    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionMyCommentsViewFragmentToByParagraphBookChapterBaseViewFragment that = (ActionMyCommentsViewFragmentToByParagraphBookChapterBaseViewFragment) object;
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
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    /**
     * Folds the five values and the action id with factor 31. Example: paragraphId 5, chapterId 2
     * and showComments true give 1 → 31·1+5 = 36 → 31·36+2 = 1118 → 31·1118+1 = 34659 before the
     * comment, the section type and the action id are mixed in. Overflow simply wraps.
     */
    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + getParagraphId();
      result = 31 * result + getChapterId();
      result = 31 * result + (getShowComments() ? 1 : 0);
      result = 31 * result + (getCommentToShow() != null ? getCommentToShow().hashCode() : 0);
      result = 31 * result + (getSectionType() != null ? getSectionType().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    /**
     * Reads through the getters, so it shows the values as they stand after any setter calls; the
     * comment and the section type appear through their own toString.
     */
    @Override
    public String toString() {
      return "ActionMyCommentsViewFragmentToByParagraphBookChapterBaseViewFragment(actionId=" + getActionId() + "){"
          + "paragraphId=" + getParagraphId()
          + ", chapterId=" + getChapterId()
          + ", showComments=" + getShowComments()
          + ", commentToShow=" + getCommentToShow()
          + ", sectionType=" + getSectionType()
          + "}";
    }

    /**
     * The destination resource id for the by-paragraph move; equals and hashCode include it.
     */
    @Override
    public int getActionId() {
      return R.id.action_myCommentsViewFragment_to_byParagraphBookChapterBaseViewFragment;
    }
  }

  /**
   * Same shape as the by-paragraph action; only the class and getActionId differ. The getClass
   * check in equals therefore keeps an instance from ever equalling one of the other class, even
   * with equal values.
   */
  public static class ActionMyCommentsViewFragmentToByListBookChapterBaseViewFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionMyCommentsViewFragmentToByListBookChapterBaseViewFragment(int paragraphId, int chapterId, boolean showComments,
        CommentObject commentToShow, @NonNull BookSectionTypeEnum sectionType) {
      // As in the other constructor, these four go in before the sectionType check, and a null
      // sectionType ends construction with IllegalArgumentException.
      this.arguments.put("paragraphId", paragraphId);
      this.arguments.put("chapterId", chapterId);
      this.arguments.put("showComments", showComments);
      this.arguments.put("commentToShow", commentToShow);
      if (sectionType == null) {
        throw new IllegalArgumentException("Argument \"sectionType\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("sectionType", sectionType);
    }

    /**
     * Each setter replaces one entry and returns this for chaining.
     */
    @NonNull
    public ActionMyCommentsViewFragmentToByListBookChapterBaseViewFragment setParagraphId(int paragraphId) {
      this.arguments.put("paragraphId", paragraphId);
      return this;
    }

    @NonNull
    public ActionMyCommentsViewFragmentToByListBookChapterBaseViewFragment setChapterId(int chapterId) {
      this.arguments.put("chapterId", chapterId);
      return this;
    }

    @NonNull
    public ActionMyCommentsViewFragmentToByListBookChapterBaseViewFragment setShowComments(boolean showComments) {
      this.arguments.put("showComments", showComments);
      return this;
    }

    /**
     * Passing null keeps the key with a null value, which getArguments writes out as a null
     * parcelable.
     */
    @NonNull
    public ActionMyCommentsViewFragmentToByListBookChapterBaseViewFragment setCommentToShow(CommentObject commentToShow) {
      this.arguments.put("commentToShow", commentToShow);
      return this;
    }

    /**
     * Null is refused here too, keeping the non-null rule from construction.
     */
    @NonNull
    public ActionMyCommentsViewFragmentToByListBookChapterBaseViewFragment setSectionType(@NonNull BookSectionTypeEnum sectionType) {
      if (sectionType == null) {
        throw new IllegalArgumentException("Argument \"sectionType\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("sectionType", sectionType);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    @NonNull
    public Bundle getArguments() {
      // Builds a new Bundle from the map: the ints and the boolean directly, and the two objects
      // by whichever of Parcelable or Serializable their class implements.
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
        // The same order as for the comment: Parcelable first, then Serializable, otherwise
        // UnsupportedOperationException with the class name.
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

    /**
     * Each getter reads the map directly, with no copy of the stored value.
     */
    public int getParagraphId() {
      return (int) arguments.get("paragraphId");
    }

    public int getChapterId() {
      return (int) arguments.get("chapterId");
    }

    public boolean getShowComments() {
      return (boolean) arguments.get("showComments");
    }

    /**
     * Returns the same object that was stored, or null.
     */
    public CommentObject getCommentToShow() {
      return (CommentObject) arguments.get("commentToShow");
    }

    @NonNull
    public BookSectionTypeEnum getSectionType() {
      return (BookSectionTypeEnum) arguments.get("sectionType");
    }

    /**
     * Checks key presence and then the value for each argument in turn, stopping at the first
     * difference, and compares the action id last.
     */
    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionMyCommentsViewFragmentToByListBookChapterBaseViewFragment that = (ActionMyCommentsViewFragmentToByListBookChapterBaseViewFragment) object;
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
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    /**
     * Hashes the same values that equals compares, so equal actions hash alike. The order matters:
     * swapping the paragraphId and chapterId values changes the result.
     */
    @Override
    public int hashCode() {
      int result = 1;
      result = 31 * result + getParagraphId();
      result = 31 * result + getChapterId();
      result = 31 * result + (getShowComments() ? 1 : 0);
      result = 31 * result + (getCommentToShow() != null ? getCommentToShow().hashCode() : 0);
      result = 31 * result + (getSectionType() != null ? getSectionType().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    /**
     * Built from the getters, so the text reflects values changed by setters.
     */
    @Override
    public String toString() {
      return "ActionMyCommentsViewFragmentToByListBookChapterBaseViewFragment(actionId=" + getActionId() + "){"
          + "paragraphId=" + getParagraphId()
          + ", chapterId=" + getChapterId()
          + ", showComments=" + getShowComments()
          + ", commentToShow=" + getCommentToShow()
          + ", sectionType=" + getSectionType()
          + "}";
    }

    /**
     * Destination resource id for the by-list move, used as the last step in both equals and
     * hashCode.
     */
    @Override
    public int getActionId() {
      return R.id.action_myCommentsViewFragment_to_byListBookChapterBaseViewFragment;
    }
  }
}

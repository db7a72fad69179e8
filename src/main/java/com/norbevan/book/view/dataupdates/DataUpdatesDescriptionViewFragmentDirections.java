/*
 * Builds navigation actions from the updates screen to two chapter screens, one by paragraph and
 * one by list. Each static factory returns an action object that stores its five arguments in a
 * map under fixed string keys. Chainable setters overwrite those map entries. getArguments copies
 * the map into a Bundle under the same keys for the destination to read. equals, hashCode and
 * toString all work from the same five values plus the action id. The two nested classes match
 * member for member and differ only in the class name and the action id they return.
 */
package com.norbevan.book.view.dataupdates;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.NavDirections;

import com.norbevan.book.R;
import com.norbevan.book.model.CommentObject;
import com.norbevan.book.model.book.BookSectionTypeEnum;

import java.io.Serializable;
import java.util.HashMap;

public class DataUpdatesDescriptionViewFragmentDirections {
  /**
   * A private constructor, so the class only serves as a holder for the static factories.
   */
  private DataUpdatesDescriptionViewFragmentDirections() {
  }

  /**
   * All five arguments are required up front. Only sectionType is checked, and a null there throws
   * IllegalArgumentException from the action's constructor.
   */
  @NonNull
  public static ActionDataUpdatesDescriptionViewFragmentToByParagraphBookChapterBaseViewFragment actionDataUpdatesDescriptionViewFragmentToByParagraphBookChapterBaseViewFragment(
      int paragraphId, int chapterId, boolean showComments, CommentObject commentToShow,
      @NonNull BookSectionTypeEnum sectionType) {
    return new ActionDataUpdatesDescriptionViewFragmentToByParagraphBookChapterBaseViewFragment(paragraphId, chapterId, showComments, commentToShow, sectionType);
  }

  /**
   * Takes the same five arguments as the paragraph factory but builds the action for the
   * list-based chapter screen.
   */
  @NonNull
  public static ActionDataUpdatesDescriptionViewFragmentToByListBookChapterBaseViewFragment actionDataUpdatesDescriptionViewFragmentToByListBookChapterBaseViewFragment(
      int paragraphId, int chapterId, boolean showComments, CommentObject commentToShow,
      @NonNull BookSectionTypeEnum sectionType) {
    return new ActionDataUpdatesDescriptionViewFragmentToByListBookChapterBaseViewFragment(paragraphId, chapterId, showComments, commentToShow, sectionType);
  }

  public static class ActionDataUpdatesDescriptionViewFragmentToByParagraphBookChapterBaseViewFragment implements NavDirections {
    /**
     * A raw map from argument name to boxed value. Its keys must match the strings used in
     * getArguments, the getters, equals and the setters. A mistyped key would silently drop or
     * misread that argument.
     */
    private final HashMap arguments = new HashMap();

    private ActionDataUpdatesDescriptionViewFragmentToByParagraphBookChapterBaseViewFragment(
        int paragraphId, int chapterId, boolean showComments, CommentObject commentToShow,
        @NonNull BookSectionTypeEnum sectionType) {
      // The int and boolean parameters are autoboxed to Integer and Boolean. The getters unbox
      // them again with casts.
      this.arguments.put("paragraphId", paragraphId);
      this.arguments.put("chapterId", chapterId);
      this.arguments.put("showComments", showComments);
      // commentToShow may be null. The key is still stored, so containsKey is true and the Bundle
      // later receives a null entry for it.
      this.arguments.put("commentToShow", commentToShow);
      // The check runs after the other four puts. When it throws, the constructor never returns,
      // so no half-filled action reaches the caller.
      if (sectionType == null) {
        throw new IllegalArgumentException("Argument \"sectionType\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("sectionType", sectionType);
    }

    /**
     * Setters return this for chaining, for example
     * factory(...).setShowComments(true).setChapterId(4). Each call overwrites one map entry.
     */
    @NonNull
    public ActionDataUpdatesDescriptionViewFragmentToByParagraphBookChapterBaseViewFragment setParagraphId(
        int paragraphId) {
      this.arguments.put("paragraphId", paragraphId);
      return this;
    }

    @NonNull
    public ActionDataUpdatesDescriptionViewFragmentToByParagraphBookChapterBaseViewFragment setChapterId(
        int chapterId) {
      this.arguments.put("chapterId", chapterId);
      return this;
    }

    @NonNull
    public ActionDataUpdatesDescriptionViewFragmentToByParagraphBookChapterBaseViewFragment setShowComments(
        boolean showComments) {
      this.arguments.put("showComments", showComments);
      return this;
    }

    /**
     * Accepts null, just as the constructor does, so a comment can be cleared after creation.
     */
    @NonNull
    public ActionDataUpdatesDescriptionViewFragmentToByParagraphBookChapterBaseViewFragment setCommentToShow(
        CommentObject commentToShow) {
      this.arguments.put("commentToShow", commentToShow);
      return this;
    }

    @NonNull
    public ActionDataUpdatesDescriptionViewFragmentToByParagraphBookChapterBaseViewFragment setSectionType(
        @NonNull BookSectionTypeEnum sectionType) {
      // This repeats the constructor's check, so no path can store a null sectionType.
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
      // A new Bundle is built on every call, so changes made by setters after creation show up in
      // the next call.
      Bundle __result = new Bundle();
      if (arguments.containsKey("paragraphId")) {
        // The cast unboxes the stored Integer. It would throw if the value were not an Integer,
        // but the constructor and setParagraphId store only ints under this key.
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
        // The branch is chosen by the declared class, not the value. If CommentObject implements
        // Parcelable, or the value is null, the value goes in as a Parcelable. A null passes the
        // cast and is stored as null.
        if (Parcelable.class.isAssignableFrom(CommentObject.class) || commentToShow == null) {
          __result.putParcelable("commentToShow", Parcelable.class.cast(commentToShow));
        } else if (Serializable.class.isAssignableFrom(CommentObject.class)) {
          // Reached only when CommentObject is not Parcelable but is Serializable and the value is
          // non-null.
          __result.putSerializable("commentToShow", Serializable.class.cast(commentToShow));
        } else {
          // Neither interface applies, so the argument cannot go into a Bundle and the whole call
          // fails.
          throw new UnsupportedOperationException(CommentObject.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      if (arguments.containsKey("sectionType")) {
        BookSectionTypeEnum sectionType = (BookSectionTypeEnum) arguments.get("sectionType");
        // The same declared-type test as for commentToShow. Because the setters forbid null, the
        // null part of the condition only matters if the map were filled some other way.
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

    public int getParagraphId() {
      // Unboxing a missing entry would throw NullPointerException. It cannot happen here because
      // the constructor always stores all five keys.
      return (int) arguments.get("paragraphId");
    }

    public int getChapterId() {
      return (int) arguments.get("chapterId");
    }

    public boolean getShowComments() {
      return (boolean) arguments.get("showComments");
    }

    /**
     * May return null, since commentToShow is the one argument allowed to be null.
     */
    public CommentObject getCommentToShow() {
      return (CommentObject) arguments.get("commentToShow");
    }

    @NonNull
    public BookSectionTypeEnum getSectionType() {
      return (BookSectionTypeEnum) arguments.get("sectionType");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      // The class must match exactly, so an action of the list class never equals one of this
      // class, even with identical arguments.
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionDataUpdatesDescriptionViewFragmentToByParagraphBookChapterBaseViewFragment that = (ActionDataUpdatesDescriptionViewFragmentToByParagraphBookChapterBaseViewFragment) object;
      // Key presence is compared before each value. Because the constructor always stores all five
      // keys, presence always matches and the values decide.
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
      // A null-safe comparison: two nulls are equal, and otherwise CommentObject.equals decides.
      if (getCommentToShow() != null ? !getCommentToShow().equals(that.getCommentToShow()) : that.getCommentToShow() != null) {
        return false;
      }
      if (arguments.containsKey("sectionType") != that.arguments.containsKey("sectionType")) {
        return false;
      }
      if (getSectionType() != null ? !getSectionType().equals(that.getSectionType()) : that.getSectionType() != null) {
        return false;
      }
      // The action id is a per-class constant, so after the exact class check this test cannot
      // fail. It keeps equals aligned with the fields used in hashCode.
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      // A 31-multiplier hash over the same values equals compares, so equal actions hash alike.
      // For paragraphId 3 and chapterId 2, the first two steps give 31*(31*1+3)+2 = 1056.
      int result = 1;
      result = 31 * result + getParagraphId();
      result = 31 * result + getChapterId();
      // A boolean adds 1 for true and 0 for false. A null comment and a null section type each add
      // 0.
      result = 31 * result + (getShowComments() ? 1 : 0);
      result = 31 * result + (getCommentToShow() != null ? getCommentToShow().hashCode() : 0);
      result = 31 * result + (getSectionType() != null ? getSectionType().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Lists the action id and every argument. The comment and section type are printed through
      // their own toString, or as null.
      return "ActionDataUpdatesDescriptionViewFragmentToByParagraphBookChapterBaseViewFragment(actionId=" + getActionId() + "){"
          + "paragraphId=" + getParagraphId()
          + ", chapterId=" + getChapterId()
          + ", showComments=" + getShowComments()
          + ", commentToShow=" + getCommentToShow()
          + ", sectionType=" + getSectionType()
          + "}";
    }

    @Override
    public int getActionId() {
      // A navigation resource id, which the navigation component looks up to find the paragraph
      // chapter destination.
      return R.id.action_dataUpdatesDescriptionViewFragment_to_byParagraphBookChapterBaseViewFragment;
    }
  }

  /**
   * Mirrors the paragraph action member for member: the same keys, null rule, Bundle conversion,
   * equality and hash. Only getActionId differs, and it points to the list chapter destination.
   */
  public static class ActionDataUpdatesDescriptionViewFragmentToByListBookChapterBaseViewFragment implements NavDirections {
    /**
     * The same raw key-to-value map as in the paragraph action. It is filled with all five keys by
     * the constructor below.
     */
    private final HashMap arguments = new HashMap();

    private ActionDataUpdatesDescriptionViewFragmentToByListBookChapterBaseViewFragment(
        int paragraphId, int chapterId, boolean showComments, CommentObject commentToShow,
        @NonNull BookSectionTypeEnum sectionType) {
      this.arguments.put("paragraphId", paragraphId);
      this.arguments.put("chapterId", chapterId);
      this.arguments.put("showComments", showComments);
      this.arguments.put("commentToShow", commentToShow);
      // The same late null check as the sibling class. A throw leaves no partly built object with
      // the caller.
      if (sectionType == null) {
        throw new IllegalArgumentException("Argument \"sectionType\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("sectionType", sectionType);
    }

    /**
     * Setters overwrite one entry and return this, so calls can be chained after the factory.
     */
    @NonNull
    public ActionDataUpdatesDescriptionViewFragmentToByListBookChapterBaseViewFragment setParagraphId(
        int paragraphId) {
      this.arguments.put("paragraphId", paragraphId);
      return this;
    }

    @NonNull
    public ActionDataUpdatesDescriptionViewFragmentToByListBookChapterBaseViewFragment setChapterId(
        int chapterId) {
      this.arguments.put("chapterId", chapterId);
      return this;
    }

    @NonNull
    public ActionDataUpdatesDescriptionViewFragmentToByListBookChapterBaseViewFragment setShowComments(
        boolean showComments) {
      this.arguments.put("showComments", showComments);
      return this;
    }

    @NonNull
    public ActionDataUpdatesDescriptionViewFragmentToByListBookChapterBaseViewFragment setCommentToShow(
        CommentObject commentToShow) {
      this.arguments.put("commentToShow", commentToShow);
      return this;
    }

    @NonNull
    public ActionDataUpdatesDescriptionViewFragmentToByListBookChapterBaseViewFragment setSectionType(
        @NonNull BookSectionTypeEnum sectionType) {
      // Rejects null, keeping getSectionType non-null for the life of the object.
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
      // Rebuilt on each call from the current map contents. The setters do not touch any Bundle
      // already returned.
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
        // The form depends on the declared type of CommentObject: Parcelable if it implements that
        // interface, or if the value is null, and otherwise Serializable.
        if (Parcelable.class.isAssignableFrom(CommentObject.class) || commentToShow == null) {
          __result.putParcelable("commentToShow", Parcelable.class.cast(commentToShow));
        } else if (Serializable.class.isAssignableFrom(CommentObject.class)) {
          __result.putSerializable("commentToShow", Serializable.class.cast(commentToShow));
        } else {
          // Thrown when CommentObject implements neither interface. This stops the navigation
          // rather than dropping the argument.
          throw new UnsupportedOperationException(CommentObject.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      if (arguments.containsKey("sectionType")) {
        BookSectionTypeEnum sectionType = (BookSectionTypeEnum) arguments.get("sectionType");
        // The same declared-type choice between Parcelable and Serializable, this time applied to
        // the section type.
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

    public int getParagraphId() {
      // Unboxes the stored Integer. The entry always exists because the constructor stores it.
      return (int) arguments.get("paragraphId");
    }

    public int getChapterId() {
      return (int) arguments.get("chapterId");
    }

    public boolean getShowComments() {
      return (boolean) arguments.get("showComments");
    }

    public CommentObject getCommentToShow() {
      // The only getter that can return null.
      return (CommentObject) arguments.get("commentToShow");
    }

    @NonNull
    public BookSectionTypeEnum getSectionType() {
      return (BookSectionTypeEnum) arguments.get("sectionType");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      // An exact class match is required, so instances of the two action classes are never equal
      // to each other.
      if (object == null || getClass() != object.getClass()) {
          return false;
      }
      ActionDataUpdatesDescriptionViewFragmentToByListBookChapterBaseViewFragment that = (ActionDataUpdatesDescriptionViewFragmentToByListBookChapterBaseViewFragment) object;
      // Presence flags always match here because every key is stored at construction, so these
      // checks pass and the value comparisons decide.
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
      // A null-safe equality check on the section type that mirrors the comment check above it.
      if (getSectionType() != null ? !getSectionType().equals(that.getSectionType()) : that.getSectionType() != null) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      // The same 31-multiplier scheme as the sibling class. The different action id added last
      // makes otherwise equal argument sets usually hash differently across the two classes.
      int result = 1;
      result = 31 * result + getParagraphId();
      result = 31 * result + getChapterId();
      result = 31 * result + (getShowComments() ? 1 : 0);
      result = 31 * result + (getCommentToShow() != null ? getCommentToShow().hashCode() : 0);
      result = 31 * result + (getSectionType() != null ? getSectionType().hashCode() : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // The text starts with this class's name and action id, so log output shows which of the two
      // destinations was requested.
      return "ActionDataUpdatesDescriptionViewFragmentToByListBookChapterBaseViewFragment(actionId=" + getActionId() + "){"
          + "paragraphId=" + getParagraphId()
          + ", chapterId=" + getChapterId()
          + ", showComments=" + getShowComments()
          + ", commentToShow=" + getCommentToShow()
          + ", sectionType=" + getSectionType()
          + "}";
    }

    @Override
    public int getActionId() {
      // The navigation resource id for the list chapter destination. It is the only value that
      // separates this class's behaviour from the paragraph action.
      return R.id.action_dataUpdatesDescriptionViewFragment_to_byListBookChapterBaseViewFragment;
    }
  }
}

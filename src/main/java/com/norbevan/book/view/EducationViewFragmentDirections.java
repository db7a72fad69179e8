/*
 * Builds the navigation requests that leave the education screen, one static factory per
 * destination. Destinations without arguments get an ActionOnlyNavDirections that carries just an
 * action id from R.id. The others get a holder that keeps its values in a private map, filled
 * first by the factory and constructor and then by optional chained setters. When the holder is
 * handed to navigation, getActionId names the route and getArguments turns the map into a fresh
 * Bundle, writing false for unset optional flags and storing object values as Parcelable or
 * Serializable. Each holder's equals, hashCode and toString read the same getters it exposes.
 */
package com.norbevan.book.view;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.navigation.ActionOnlyNavDirections;
import androidx.navigation.NavDirections;

import com.norbevan.book.R;
import com.norbevan.book.model.CommentObject;
import com.norbevan.book.model.book.BookSectionTypeEnum;

import java.io.Serializable;
import java.util.HashMap;

/**
 * The private constructor below blocks instances, so the static factories are the only entry
 * points and each returns a new object per call.
 */
public class EducationViewFragmentDirections {
  private EducationViewFragmentDirections() {
  }

  /**
   * This destination takes no arguments, so a bare ActionOnlyNavDirections holding only the action
   * id is enough and no holder class is needed.
   */
  public static NavDirections actionEducationToDataUpdatesDescriptionViewFragment() {
    return new ActionOnlyNavDirections(R.id.action_education_to_dataUpdatesDescriptionViewFragment);
  }

  /**
   * The self action has only optional flags, so the factory takes nothing; callers chain
   * setIsReloginNeeded or setIsFromActivationEmail on the result before navigating, and any flag
   * left unset reaches the bundle as false.
   */
  public static ActionEducationSelf actionEducationSelf() {
    return new ActionEducationSelf();
  }

  public static ActionEducationToBookContentBaseViewFragment actionEducationToBookContentBaseViewFragment(
      @NonNull BookSectionTypeEnum sectionType) {
    return new ActionEducationToBookContentBaseViewFragment(sectionType);
  }

  /**
   * All five values are stored at construction, which is what lets the later int and boolean
   * getters unbox without finding a missing key; commentToShow may be null and is kept as null.
   */
  public static ActionEducationToByParagraphBookChapterBaseViewFragment actionEducationToByParagraphBookChapterBaseViewFragment(
      int paragraphId, int chapterId, boolean showComments, CommentObject commentToShow,
      @NonNull BookSectionTypeEnum sectionType) {
    return new ActionEducationToByParagraphBookChapterBaseViewFragment(paragraphId, chapterId, showComments, commentToShow, sectionType);
  }

  /**
   * Takes the same arguments under the same rules as the by-paragraph factory but targets another
   * action id, and the two holder classes never compare equal to each other.
   */
  public static ActionEducationToByListBookChapterBaseViewFragment actionEducationToByListBookChapterBaseViewFragment(
      int paragraphId, int chapterId, boolean showComments, CommentObject commentToShow,
      @NonNull BookSectionTypeEnum sectionType) {
    return new ActionEducationToByListBookChapterBaseViewFragment(paragraphId, chapterId, showComments, commentToShow, sectionType);
  }

  /**
   * Nothing is required; isReloginNeeded stays unset and therefore reads and travels as false
   * unless the caller sets it on the returned object.
   */
  public static ActionEducationViewFragmentToLoginViewFragment actionEducationViewFragmentToLoginViewFragment(
      ) {
    return new ActionEducationViewFragmentToLoginViewFragment();
  }

  /**
   * Argument-free route, built the same way as the data updates description action.
   */
  public static NavDirections actionEducationToAlcotesterViewFragment() {
    return new ActionOnlyNavDirections(R.id.action_education_to_alcotesterViewFragment);
  }

  /**
   * Argument-free route; only the action id travels.
   */
  public static NavDirections actionEducationToOsagoAndEvroprotokolViewFragment() {
    return new ActionOnlyNavDirections(R.id.action_education_to_osagoAndEvroprotokolViewFragment);
  }

  /**
   * Argument-free route; only the action id travels.
   */
  public static NavDirections actionEducationToFeedbackViewFragment() {
    return new ActionOnlyNavDirections(R.id.action_education_to_feedbackViewFragment);
  }

  /**
   * Carries a required section type and two optional flags for the book content route.
   */
  public static class ActionEducationToBookContentBaseViewFragment implements NavDirections {
    /**
     * Raw map keyed by argument name; a key exists only after the constructor or a setter writes
     * it, and that presence, not just the value, decides the defaults in getArguments and the
     * result of equals.
     */
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionEducationToBookContentBaseViewFragment(@NonNull BookSectionTypeEnum sectionType) {
      // The check runs before the put, so a null never enters the map and the @NonNull getter can
      // rely on a value being present.
      if (sectionType == null) {
        throw new IllegalArgumentException("Argument \"sectionType\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("sectionType", sectionType);
    }

    /**
     * Replaces the stored section type and returns this, so calls chain, for example
     * factory(type).setIsReloginNeeded(true).setIsFromActivationEmail(true).
     */
    @SuppressWarnings("unchecked")
    public ActionEducationToBookContentBaseViewFragment setSectionType(
        @NonNull BookSectionTypeEnum sectionType) {
      if (sectionType == null) {
        throw new IllegalArgumentException("Argument \"sectionType\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("sectionType", sectionType);
      return this;
    }

    /**
     * The boolean is boxed into the map; writing false here is not the same as never calling the
     * setter as far as equals is concerned, although the bundle ends up identical.
     */
    @SuppressWarnings("unchecked")
    public ActionEducationToBookContentBaseViewFragment setIsReloginNeeded(boolean isReloginNeeded) {
      this.arguments.put("isReloginNeeded", isReloginNeeded);
      return this;
    }

    @SuppressWarnings("unchecked")
    public ActionEducationToBookContentBaseViewFragment setIsFromActivationEmail(
        boolean isFromActivationEmail) {
      this.arguments.put("isFromActivationEmail", isFromActivationEmail);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      // A new Bundle is built on every call, so setter calls made later do not alter a bundle
      // already handed out.
      Bundle __result = new Bundle();
      if (arguments.containsKey("sectionType")) {
        BookSectionTypeEnum sectionType = (BookSectionTypeEnum) arguments.get("sectionType");
        // The check is on the declared class, not on the value: if BookSectionTypeEnum implements
        // Parcelable the value is stored as a Parcelable, otherwise the Serializable branch is
        // tried; a null value takes the Parcelable branch because casting null always succeeds.
        if (Parcelable.class.isAssignableFrom(BookSectionTypeEnum.class) || sectionType == null) {
          __result.putParcelable("sectionType", Parcelable.class.cast(sectionType));
        } else if (Serializable.class.isAssignableFrom(BookSectionTypeEnum.class)) {
          __result.putSerializable("sectionType", Serializable.class.cast(sectionType));
        } else {
          // Reached only when the class implements neither interface, and then it fails when the
          // bundle is built at navigation time rather than when the holder is created.
          throw new UnsupportedOperationException(BookSectionTypeEnum.class.getName() + " must implement Parcelable or Serializable or must be an Enum.");
        }
      }
      // Unset flags are written as false, so the receiving side always finds both keys whether or
      // not a setter ran.
      if (arguments.containsKey("isReloginNeeded")) {
        boolean isReloginNeeded = (boolean) arguments.get("isReloginNeeded");
        __result.putBoolean("isReloginNeeded", isReloginNeeded);
      } else {
        __result.putBoolean("isReloginNeeded", false);
      }
      if (arguments.containsKey("isFromActivationEmail")) {
        boolean isFromActivationEmail = (boolean) arguments.get("isFromActivationEmail");
        __result.putBoolean("isFromActivationEmail", isFromActivationEmail);
      } else {
        __result.putBoolean("isFromActivationEmail", false);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_education_to_bookContentBaseViewFragment;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public BookSectionTypeEnum getSectionType() {
      // The constructor rejects null, so for objects built through the factory this returns a
      // non-null value as annotated.
      return (BookSectionTypeEnum) arguments.get("sectionType");
    }

    @SuppressWarnings("unchecked")
    public boolean getIsReloginNeeded() {
      // The containsKey test short-circuits before the cast, because unboxing the null that get
      // returns for a missing key would throw NullPointerException; an unset flag reads as false.
      return arguments.containsKey("isReloginNeeded") && (boolean) arguments.get("isReloginNeeded");
    }

    @SuppressWarnings("unchecked")
    public boolean getIsFromActivationEmail() {
      return arguments.containsKey("isFromActivationEmail") && (boolean) arguments.get("isFromActivationEmail");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
        return false;
      }
      ActionEducationToBookContentBaseViewFragment that = (ActionEducationToBookContentBaseViewFragment) object;
      // Presence is compared before value: a holder with isReloginNeeded explicitly set to false
      // is unequal to one that never received the flag, even though both getters return false and
      // both bundles match.
      if (arguments.containsKey("sectionType") != that.arguments.containsKey("sectionType")) {
        return false;
      }
      if (getSectionType() != null ? !getSectionType().equals(that.getSectionType()) : that.getSectionType() != null) {
        return false;
      }
      if (arguments.containsKey("isReloginNeeded") != that.arguments.containsKey("isReloginNeeded")) {
        return false;
      }
      if (getIsReloginNeeded() != that.getIsReloginNeeded()) {
        return false;
      }
      if (arguments.containsKey("isFromActivationEmail") != that.arguments.containsKey("isFromActivationEmail")) {
        return false;
      }
      if (getIsFromActivationEmail() != that.getIsFromActivationEmail()) {
        return false;
      }
      // Both objects already share the class here, and the action id is a constant of that class,
      // so this comparison agrees with the class check.
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      // Folds each value into a 31-based running total; with section hash h and both flags true it
      // gives 31+h, then 31*(31+h)+1, then that times 31 plus 1, then times 31 plus the action id,
      // letting int overflow wrap. Presence is not hashed, so holders that differ only in unset
      // versus explicit false share a hash while being unequal.
      int result = 1;
      result = 31 * result + (getSectionType() != null ? getSectionType().hashCode() : 0);
      result = 31 * result + (getIsReloginNeeded() ? 1 : 0);
      result = 31 * result + (getIsFromActivationEmail() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Values come from the getters, so an unset flag prints as false and the text cannot tell
      // unset from explicitly false.
      return "ActionEducationToBookContentBaseViewFragment(actionId=" + getActionId() + "){"
          + "sectionType=" + getSectionType()
          + ", isReloginNeeded=" + getIsReloginNeeded()
          + ", isFromActivationEmail=" + getIsFromActivationEmail()
          + "}";
    }
  }

  /**
   * Holds the two optional flags for the action_education_self route; there are no required
   * values.
   */
  public static class ActionEducationSelf implements NavDirections {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionEducationSelf() {
    }

    @SuppressWarnings("unchecked")
    public ActionEducationSelf setIsReloginNeeded(boolean isReloginNeeded) {
      this.arguments.put("isReloginNeeded", isReloginNeeded);
      return this;
    }

    @SuppressWarnings("unchecked")
    public ActionEducationSelf setIsFromActivationEmail(boolean isFromActivationEmail) {
      this.arguments.put("isFromActivationEmail", isFromActivationEmail);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // Same default rule as the book content holder: each flag is written, as false when never
      // set.
      if (arguments.containsKey("isReloginNeeded")) {
        boolean isReloginNeeded = (boolean) arguments.get("isReloginNeeded");
        __result.putBoolean("isReloginNeeded", isReloginNeeded);
      } else {
        __result.putBoolean("isReloginNeeded", false);
      }
      if (arguments.containsKey("isFromActivationEmail")) {
        boolean isFromActivationEmail = (boolean) arguments.get("isFromActivationEmail");
        __result.putBoolean("isFromActivationEmail", isFromActivationEmail);
      } else {
        __result.putBoolean("isFromActivationEmail", false);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_education_self;
    }

    @SuppressWarnings("unchecked")
    public boolean getIsReloginNeeded() {
      // Short-circuit avoids unboxing a missing entry; an unset flag reads as false.
      return arguments.containsKey("isReloginNeeded") && (boolean) arguments.get("isReloginNeeded");
    }

    @SuppressWarnings("unchecked")
    public boolean getIsFromActivationEmail() {
      return arguments.containsKey("isFromActivationEmail") && (boolean) arguments.get("isFromActivationEmail");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
        return false;
      }
      ActionEducationSelf that = (ActionEducationSelf) object;
      // Presence is compared first, so an explicitly false flag and an unset flag make the holders
      // unequal.
      if (arguments.containsKey("isReloginNeeded") != that.arguments.containsKey("isReloginNeeded")) {
        return false;
      }
      if (getIsReloginNeeded() != that.getIsReloginNeeded()) {
        return false;
      }
      if (arguments.containsKey("isFromActivationEmail") != that.arguments.containsKey("isFromActivationEmail")) {
        return false;
      }
      if (getIsFromActivationEmail() != that.getIsFromActivationEmail()) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Example: isReloginNeeded true and isFromActivationEmail false give 31*1+1 = 32, then
      // 31*32+0 = 992, then 992*31 plus the action id, that is 30752 plus the action id.
      result = 31 * result + (getIsReloginNeeded() ? 1 : 0);
      result = 31 * result + (getIsFromActivationEmail() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      return "ActionEducationSelf(actionId=" + getActionId() + "){"
          + "isReloginNeeded=" + getIsReloginNeeded()
          + ", isFromActivationEmail=" + getIsFromActivationEmail()
          + "}";
    }
  }

  /**
   * Carries paragraph, chapter, comment display options and section type for the by-paragraph
   * chapter route; every key is written by the constructor.
   */
  public static class ActionEducationToByParagraphBookChapterBaseViewFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionEducationToByParagraphBookChapterBaseViewFragment(int paragraphId, int chapterId,
        boolean showComments, CommentObject commentToShow,
        @NonNull BookSectionTypeEnum sectionType) {
      // The ints and booleans are boxed; writing each key here is what keeps the plain casts in
      // the getters from meeting a missing entry.
      this.arguments.put("paragraphId", paragraphId);
      this.arguments.put("chapterId", chapterId);
      this.arguments.put("showComments", showComments);
      // commentToShow is stored even when null, unlike sectionType; getArguments then writes null
      // under its key.
      this.arguments.put("commentToShow", commentToShow);
      // This check comes after the other four puts, but a throw here abandons the whole object, so
      // no holder with a missing section type is ever returned.
      if (sectionType == null) {
        throw new IllegalArgumentException("Argument \"sectionType\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("sectionType", sectionType);
    }

    @SuppressWarnings("unchecked")
    public ActionEducationToByParagraphBookChapterBaseViewFragment setParagraphId(int paragraphId) {
      this.arguments.put("paragraphId", paragraphId);
      return this;
    }

    @SuppressWarnings("unchecked")
    public ActionEducationToByParagraphBookChapterBaseViewFragment setChapterId(int chapterId) {
      this.arguments.put("chapterId", chapterId);
      return this;
    }

    @SuppressWarnings("unchecked")
    public ActionEducationToByParagraphBookChapterBaseViewFragment setShowComments(
        boolean showComments) {
      this.arguments.put("showComments", showComments);
      return this;
    }

    /**
     * No null check: a null comment replaces any earlier one and is carried as null.
     */
    @SuppressWarnings("unchecked")
    public ActionEducationToByParagraphBookChapterBaseViewFragment setCommentToShow(
        CommentObject commentToShow) {
      this.arguments.put("commentToShow", commentToShow);
      return this;
    }

    @SuppressWarnings("unchecked")
    public ActionEducationToByParagraphBookChapterBaseViewFragment setSectionType(
        @NonNull BookSectionTypeEnum sectionType) {
      if (sectionType == null) {
        throw new IllegalArgumentException("Argument \"sectionType\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("sectionType", sectionType);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // Unlike the flag holders there is no default branch; every key is present from
      // construction, so all five are always written.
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
        // Same declared-class dispatch as for sectionType: CommentObject goes in as a Parcelable
        // if its class implements Parcelable, otherwise as Serializable; a null comment takes the
        // Parcelable path and stores null.
        if (Parcelable.class.isAssignableFrom(CommentObject.class) || commentToShow == null) {
          __result.putParcelable("commentToShow", Parcelable.class.cast(commentToShow));
        } else if (Serializable.class.isAssignableFrom(CommentObject.class)) {
          __result.putSerializable("commentToShow", Serializable.class.cast(commentToShow));
        } else {
          // Reached only for a non-null comment whose class implements neither interface, since
          // null already took the branch above.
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

    @Override
    public int getActionId() {
      return R.id.action_education_to_byParagraphBookChapterBaseViewFragment;
    }

    @SuppressWarnings("unchecked")
    public int getParagraphId() {
      // The cast unboxes directly with no containsKey guard, relying on the constructor having
      // written the key.
      return (int) arguments.get("paragraphId");
    }

    @SuppressWarnings("unchecked")
    public int getChapterId() {
      return (int) arguments.get("chapterId");
    }

    @SuppressWarnings("unchecked")
    public boolean getShowComments() {
      // Same reliance on the constructor: the key always holds a boxed boolean.
      return (boolean) arguments.get("showComments");
    }

    @SuppressWarnings("unchecked")
    public CommentObject getCommentToShow() {
      return (CommentObject) arguments.get("commentToShow");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public BookSectionTypeEnum getSectionType() {
      return (BookSectionTypeEnum) arguments.get("sectionType");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
        return false;
      }
      ActionEducationToByParagraphBookChapterBaseViewFragment that = (ActionEducationToByParagraphBookChapterBaseViewFragment) object;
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
      // Null-aware comparison: two null comments match, otherwise CommentObject.equals decides, so
      // its definition controls when two holders are equal.
      if (getCommentToShow() != null ? !getCommentToShow().equals(that.getCommentToShow()) : that.getCommentToShow() != null) {
        return false;
      }
      if (arguments.containsKey("sectionType") != that.arguments.containsKey("sectionType")) {
        return false;
      }
      // Section types are compared with equals; the constructor and setter never store null, so
      // the null branch is only reached for two null values that cannot occur through the factory.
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
      int result = 1;
      // The ints feed in directly; for example paragraphId 3 and chapterId 5 give 31*1+3 = 34,
      // then 31*34+5 = 1059, before the flag, comment, section and action id terms follow.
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
      // The comment is printed through its own toString, or as null when no comment was given.
      return "ActionEducationToByParagraphBookChapterBaseViewFragment(actionId=" + getActionId() + "){"
          + "paragraphId=" + getParagraphId()
          + ", chapterId=" + getChapterId()
          + ", showComments=" + getShowComments()
          + ", commentToShow=" + getCommentToShow()
          + ", sectionType=" + getSectionType()
          + "}";
    }
  }

  /**
   * Same keys, bundle layout, getters and equality rules as the by-paragraph holder; only the
   * class and action id differ, and equals rejects the other class through its getClass check.
   */
  public static class ActionEducationToByListBookChapterBaseViewFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    @SuppressWarnings("unchecked")
    private ActionEducationToByListBookChapterBaseViewFragment(int paragraphId, int chapterId,
        boolean showComments, CommentObject commentToShow,
        @NonNull BookSectionTypeEnum sectionType) {
      // Every key is written at construction, which lets the getters below unbox without a
      // presence test.
      this.arguments.put("paragraphId", paragraphId);
      this.arguments.put("chapterId", chapterId);
      this.arguments.put("showComments", showComments);
      // A null comment is stored and later written to the bundle as null.
      this.arguments.put("commentToShow", commentToShow);
      if (sectionType == null) {
        throw new IllegalArgumentException("Argument \"sectionType\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("sectionType", sectionType);
    }

    @SuppressWarnings("unchecked")
    public ActionEducationToByListBookChapterBaseViewFragment setParagraphId(int paragraphId) {
      this.arguments.put("paragraphId", paragraphId);
      return this;
    }

    @SuppressWarnings("unchecked")
    public ActionEducationToByListBookChapterBaseViewFragment setChapterId(int chapterId) {
      this.arguments.put("chapterId", chapterId);
      return this;
    }

    @SuppressWarnings("unchecked")
    public ActionEducationToByListBookChapterBaseViewFragment setShowComments(boolean showComments) {
      this.arguments.put("showComments", showComments);
      return this;
    }

    @SuppressWarnings("unchecked")
    public ActionEducationToByListBookChapterBaseViewFragment setCommentToShow(
        CommentObject commentToShow) {
      this.arguments.put("commentToShow", commentToShow);
      return this;
    }

    @SuppressWarnings("unchecked")
    public ActionEducationToByListBookChapterBaseViewFragment setSectionType(
        @NonNull BookSectionTypeEnum sectionType) {
      if (sectionType == null) {
        throw new IllegalArgumentException("Argument \"sectionType\" is marked as non-null but was passed a null value.");
      }
      this.arguments.put("sectionType", sectionType);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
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
        // Storage is chosen by CommentObject's declared class, with a null value sent to the
        // Parcelable path.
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

    @Override
    public int getActionId() {
      return R.id.action_education_to_byListBookChapterBaseViewFragment;
    }

    @SuppressWarnings("unchecked")
    public int getParagraphId() {
      // Unboxes directly, depending on the constructor having stored the key.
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
    public CommentObject getCommentToShow() {
      return (CommentObject) arguments.get("commentToShow");
    }

    @SuppressWarnings("unchecked")
    @NonNull
    public BookSectionTypeEnum getSectionType() {
      return (BookSectionTypeEnum) arguments.get("sectionType");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
        return false;
      }
      ActionEducationToByListBookChapterBaseViewFragment that = (ActionEducationToByListBookChapterBaseViewFragment) object;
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
      // Two null comments match; otherwise CommentObject.equals decides the outcome.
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

    @Override
    public int hashCode() {
      int result = 1;
      // Each field term is added after multiplying the running total by 31, starting from 1,
      // exactly as in the by-paragraph holder, so equal values in the two classes give equal
      // hashes even though equals separates them.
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
      // The class name and action id prefix the values, which is how the two chapter holders can
      // be told apart in logs.
      return "ActionEducationToByListBookChapterBaseViewFragment(actionId=" + getActionId() + "){"
          + "paragraphId=" + getParagraphId()
          + ", chapterId=" + getChapterId()
          + ", showComments=" + getShowComments()
          + ", commentToShow=" + getCommentToShow()
          + ", sectionType=" + getSectionType()
          + "}";
    }
  }

  /**
   * Carries the one optional relogin flag for the login route.
   */
  public static class ActionEducationViewFragmentToLoginViewFragment implements NavDirections {
    private final HashMap arguments = new HashMap();

    private ActionEducationViewFragmentToLoginViewFragment() {
    }

    @SuppressWarnings("unchecked")
    public ActionEducationViewFragmentToLoginViewFragment setIsReloginNeeded(
        boolean isReloginNeeded) {
      this.arguments.put("isReloginNeeded", isReloginNeeded);
      return this;
    }

    @Override
    @SuppressWarnings("unchecked")
    public Bundle getArguments() {
      Bundle __result = new Bundle();
      // An unset flag is written as false, so the login side always receives the key.
      if (arguments.containsKey("isReloginNeeded")) {
        boolean isReloginNeeded = (boolean) arguments.get("isReloginNeeded");
        __result.putBoolean("isReloginNeeded", isReloginNeeded);
      } else {
        __result.putBoolean("isReloginNeeded", false);
      }
      return __result;
    }

    @Override
    public int getActionId() {
      return R.id.action_educationViewFragment_to_loginViewFragment;
    }

    @SuppressWarnings("unchecked")
    public boolean getIsReloginNeeded() {
      // The containsKey test guards the unboxing; an unset flag reads as false.
      return arguments.containsKey("isReloginNeeded") && (boolean) arguments.get("isReloginNeeded");
    }

    @Override
    public boolean equals(Object object) {
      if (this == object) {
          return true;
      }
      if (object == null || getClass() != object.getClass()) {
        return false;
      }
      ActionEducationViewFragmentToLoginViewFragment that = (ActionEducationViewFragmentToLoginViewFragment) object;
      // Presence is compared first, so setIsReloginNeeded(false) makes a holder unequal to a fresh
      // one.
      if (arguments.containsKey("isReloginNeeded") != that.arguments.containsKey("isReloginNeeded")) {
        return false;
      }
      if (getIsReloginNeeded() != that.getIsReloginNeeded()) {
        return false;
      }
      if (getActionId() != that.getActionId()) {
        return false;
      }
      return true;
    }

    @Override
    public int hashCode() {
      int result = 1;
      // Example: flag true gives 31*1+1 = 32, then 31*32 plus the action id, that is 992 plus the
      // action id; flag false gives 961 plus the action id.
      result = 31 * result + (getIsReloginNeeded() ? 1 : 0);
      result = 31 * result + getActionId();
      return result;
    }

    @Override
    public String toString() {
      // Prints the getter value, so an unset flag shows as false.
      return "ActionEducationViewFragmentToLoginViewFragment(actionId=" + getActionId() + "){"
          + "isReloginNeeded=" + getIsReloginNeeded()
          + "}";
    }
  }
}

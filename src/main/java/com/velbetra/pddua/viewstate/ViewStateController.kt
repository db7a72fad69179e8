/*
 * Maps each ViewStateEnum screen state to a fragment and shows it through
 * MainActivity.replaceFragment. It keeps one cached fragment per state, so most screens come back
 * as the same instance when revisited. setCurrentState drives navigation: it checks the
 * pro-account gate, moves prevState, lets changeState pick or build the fragment, then records the
 * new state and caches the shown fragment. A back press first goes to the current fragment's own
 * onBackPressed, found by reflection, and otherwise follows getBackState's fixed map of parent
 * screens. save and the constructor carry currentState, prevState and each cached fragment's data
 * across activity recreation.
 */
package com.velbetra.pddua.viewstate

import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.Fragment
import com.velbetra.pddua.MainActivity
import com.velbetra.pddua.view.base.BaseFragment
import com.velbetra.pddua.view.page.AlcotesterFragment
import com.velbetra.pddua.view.page.OsagoEvroprotocolFragment
import com.velbetra.pddua.view.page.PrivacyPolicyViewFragment
import com.velbetra.pddua.view.page.RazmetkaPddPageFragment
import com.velbetra.pddua.view.page.SplashViewFragment
import com.velbetra.pddua.view.page.fine.FinesFragment
import com.velbetra.pddua.view.page.home.HomeFragment
import com.velbetra.pddua.view.page.pdd.PddContentFragment
import com.velbetra.pddua.view.page.pdd.PddPageFragment
import com.velbetra.pddua.view.page.sign.SignContentFragment
import com.velbetra.pddua.view.page.sign.SignDetailsFragment
import com.velbetra.pddua.view.page.sign.SignPageFragment

/**
 * toLoad is the saved bundle, or null on a fresh start; the class never reassigns it, so every
 * newly created fragment gets the same bundle, not only the first ones.
 */
class ViewStateController(private val controller: MainActivity, private var toLoad: Bundle?) {
    var currentState: ViewStateEnum? = null
        private set
    /**
     * The state left by the last real state change; it decides where back goes from PDD_PAGE,
     * SIGN_PAGE and SIGN_DETAILS, and whether those page fragments are reused.
     */
    private var prevState: ViewStateEnum? = null
    private val CURRENT_VIEW_STATE = "CURRENT_VIEW_STATE"
    private val PREV_VIEW_STATE = "PREV_VIEW_STATE"

    /**
     * Holds at most one fragment per state, the one last shown there, overwritten on each visit;
     * it keeps no order and nothing is ever popped from it.
     */
    private var backStack: HashMap<ViewStateEnum, BaseFragment>
    /**
     * The fragment last passed to replaceFragment; EXIT, a null state and a refused pro state
     * leave it unchanged.
     */
    private var currentFragment: BaseFragment? = null

    /**
     * navigationData's type wins over the restored state, which wins over the CONTENT default. No
     * fragment is shown here, so currentFragment stays null and backStack empty until the first
     * setCurrentState.
     */
    init {
        backStack = HashMap()
        currentState = ViewStateEnum.CONTENT
        if (toLoad != null) {
            // The non-null cast needs the bundle to hold a state under this key, as save writes
            // it; prevState may be absent.
            currentState = toLoad!!.getSerializable(CURRENT_VIEW_STATE) as ViewStateEnum
            prevState = toLoad!!.getSerializable(PREV_VIEW_STATE) as ViewStateEnum?
        }
        if (controller.navigationData != null) {
            currentState = controller.navigationData?.type
        }
    }

    /**
     * isForward goes to replaceFragment unchanged, and a backward arrival at CONTENT also offers
     * the rate dialog. A locked state changes no field and only shows the pro dialog.
     */
    fun setCurrentState(newState: ViewStateEnum?, isForward: Boolean) {
        println("STATE: $newState")
        if (isUnlocked(newState)) {
            // prevState only moves when the state really changes, so re-entering the same state
            // keeps the earlier previous state that the back logic relies on.
            if (currentState != newState) prevState = currentState
            changeState(newState, isForward)
            // EXIT only finishes the activity: currentState keeps the screen being left, so
            // prevState and currentState then hold the same value.
            if (newState != ViewStateEnum.EXIT) {
                currentState = newState
                // A null state is stored but not cached.
                if (currentFragment != null && newState != null) {
                    // Every shown fragment is cached here, including SIGN_DETAILS and SPLASH,
                    // which changeState never reads back; this still puts them in save's loop.
                    backStack[currentState!!] = currentFragment!!
                }
            }
            if (!isForward && newState == ViewStateEnum.CONTENT) {
                controller.tryShowRateDialog()
            }
        } else {
            controller.showProAccountDialog()
        }
    }

    private fun isUnlocked(newState: ViewStateEnum?): Boolean {
        // Only FINES and OSAGO_EVROPROTOCOL need a pro account; every other state, null included,
        // passes.
        if ((newState == ViewStateEnum.FINES || newState == ViewStateEnum.OSAGO_EVROPROTOCOL) && !controller.isProAccount) {
            return false
        }
        return true
    }

    private fun changeState(newState: ViewStateEnum?, isForward: Boolean) {
        if (newState == null) return
        var isNew = true
        // Most branches look up backStack first and build a fragment only on a miss, so revisiting
        // FINES, for example, shows the same FinesFragment instance again.
        when (newState) {
            ViewStateEnum.ALCOTESTER -> {
                var alcotesterFragment: BaseFragment? = null
                if (backStack.containsKey(ViewStateEnum.ALCOTESTER)) {
                    alcotesterFragment = backStack[ViewStateEnum.ALCOTESTER]
                }
                if (alcotesterFragment == null) {
                    alcotesterFragment = AlcotesterFragment()
                } else isNew = false
                currentFragment = alcotesterFragment
                controller.replaceFragment(alcotesterFragment, isForward)
                // Only a newly created fragment gets the saved bundle; a reused one keeps its own
                // state. The post runs after this call returns, and it loads the fragment created
                // here, even when another state has become current by then.
                if (isNew) {
                    Handler().post { alcotesterFragment!!.loadFromBundle(toLoad) }
                }
            }

            ViewStateEnum.PRIVACY_POLICY -> {
                var privacyPolicyFragment: BaseFragment? = null
                if (backStack.containsKey(ViewStateEnum.PRIVACY_POLICY)) {
                    privacyPolicyFragment = backStack[ViewStateEnum.PRIVACY_POLICY]
                }
                if (privacyPolicyFragment == null) {
                    privacyPolicyFragment = PrivacyPolicyViewFragment()
                } else isNew = false
                currentFragment = privacyPolicyFragment
                controller.replaceFragment(privacyPolicyFragment, isForward)
                if (isNew) {
                    Handler().post { privacyPolicyFragment!!.loadFromBundle(toLoad) }
                }
            }

            ViewStateEnum.OSAGO_EVROPROTOCOL -> {
                var osagoEvroprotocolFragment: BaseFragment? = null
                if (backStack.containsKey(ViewStateEnum.OSAGO_EVROPROTOCOL)) {
                    osagoEvroprotocolFragment = backStack[ViewStateEnum.OSAGO_EVROPROTOCOL]
                }
                if (osagoEvroprotocolFragment == null) {
                    osagoEvroprotocolFragment = OsagoEvroprotocolFragment()
                } else isNew = false
                currentFragment = osagoEvroprotocolFragment
                controller.replaceFragment(osagoEvroprotocolFragment, isForward)
                if (isNew) {
                    Handler().post { osagoEvroprotocolFragment!!.loadFromBundle(toLoad) }
                }
            }

            ViewStateEnum.FINES -> {
                var finesFragment: BaseFragment? = null
                if (backStack.containsKey(ViewStateEnum.FINES)) {
                    finesFragment = backStack[ViewStateEnum.FINES]
                }
                if (finesFragment == null) {
                    finesFragment = FinesFragment()
                } else isNew = false
                currentFragment = finesFragment
                controller.replaceFragment(finesFragment, isForward)
                if (isNew) {
                    Handler().post { finesFragment!!.loadFromBundle(toLoad) }
                }
            }

            ViewStateEnum.CONTENT -> {
                var homeFragment: BaseFragment? = null
                if (backStack.containsKey(ViewStateEnum.CONTENT)) {
                    homeFragment = backStack[ViewStateEnum.CONTENT]
                }
                if (homeFragment == null) {
                    homeFragment = HomeFragment()
                } else isNew = false
                currentFragment = homeFragment
                controller.replaceFragment(homeFragment, isForward)
                if (isNew) {
                    Handler().post { homeFragment!!.loadFromBundle(toLoad) }
                }
            }

            ViewStateEnum.PDD_CONTENT -> {
                var pddContentFragment: BaseFragment? = null
                if (backStack.containsKey(ViewStateEnum.PDD_CONTENT)) {
                    pddContentFragment = backStack[ViewStateEnum.PDD_CONTENT]
                }
                if (pddContentFragment == null) {
                    pddContentFragment = PddContentFragment()
                } else isNew = false
                currentFragment = pddContentFragment
                controller.replaceFragment(pddContentFragment, isForward)
                if (isNew) {
                    Handler().post { pddContentFragment!!.loadFromBundle(toLoad) }
                }
            }

            ViewStateEnum.PDD_PAGE -> {
                var pddPageFragment: BaseFragment? = null
                // prevState already holds the state being left, so a cached PDD_PAGE is reused
                // only when coming back from SIGN_DETAILS; arriving from PDD_CONTENT always builds
                // a new page that loads from toLoad.
                if (prevState == ViewStateEnum.SIGN_DETAILS
                    && backStack.containsKey(ViewStateEnum.PDD_PAGE)) {
                    pddPageFragment = backStack[ViewStateEnum.PDD_PAGE]
                }
                if (pddPageFragment == null) {
                    pddPageFragment = PddPageFragment()
                } else isNew = false
                currentFragment = pddPageFragment
                controller.replaceFragment(pddPageFragment, isForward)
                if (isNew) {
                    Handler().post { pddPageFragment!!.loadFromBundle(toLoad) }
                }
            }

            ViewStateEnum.SIGN_CONTENT -> {
                var signContentFragment: BaseFragment? = null
                if (backStack.containsKey(ViewStateEnum.SIGN_CONTENT)) {
                    signContentFragment = backStack[ViewStateEnum.SIGN_CONTENT]
                }
                if (signContentFragment == null) {
                    signContentFragment = SignContentFragment()
                } else isNew = false
                currentFragment = signContentFragment
                controller.replaceFragment(signContentFragment, isForward)
                if (isNew) {
                    Handler().post { signContentFragment!!.loadFromBundle(toLoad) }
                }
            }

            ViewStateEnum.SIGN_PAGE -> {
                var signPageFragment: BaseFragment? = null
                // Same rule as PDD_PAGE: the cached page is reused only on return from
                // SIGN_DETAILS.
                if (prevState == ViewStateEnum.SIGN_DETAILS
                    && backStack.containsKey(ViewStateEnum.SIGN_PAGE)) {
                    signPageFragment = backStack[ViewStateEnum.SIGN_PAGE]
                }
                if (signPageFragment == null) {
                    signPageFragment = SignPageFragment()
                } else isNew = false
                currentFragment = signPageFragment
                controller.replaceFragment(signPageFragment, isForward)
                if (isNew) {
                    Handler().post { signPageFragment!!.loadFromBundle(toLoad) }
                }
            }

            ViewStateEnum.RAZMETKA -> {
                var razmetkaPddPageFragment: BaseFragment? = null
                // Same reuse rule as PDD_PAGE, tied to a return from SIGN_DETAILS.
                if (prevState == ViewStateEnum.SIGN_DETAILS
                    && backStack.containsKey(ViewStateEnum.RAZMETKA)) {
                    razmetkaPddPageFragment = backStack[ViewStateEnum.RAZMETKA]
                }
                if (razmetkaPddPageFragment == null) {
                    razmetkaPddPageFragment = RazmetkaPddPageFragment()
                } else isNew = false
                currentFragment = razmetkaPddPageFragment
                controller.replaceFragment(razmetkaPddPageFragment, isForward)
                if (isNew) {
                    Handler().post { razmetkaPddPageFragment!!.loadFromBundle(toLoad) }
                }
            }

            ViewStateEnum.SIGN_DETAILS -> {
                // SIGN_DETAILS and SPLASH always get a new fragment, and neither receives
                // loadFromBundle.
                val signDetailsFragment = SignDetailsFragment()
                currentFragment = signDetailsFragment
                controller.replaceFragment(signDetailsFragment, isForward)
            }

            ViewStateEnum.SPLASH -> {
                val splashFragment = SplashViewFragment()
                currentFragment = splashFragment
                controller.replaceFragment(splashFragment, isForward)
            }

            // Only finish is requested; currentFragment is left as it was.
            ViewStateEnum.EXIT -> controller.finish()
        }
    }

    fun onBackPressed() {
        val currentFragment = this.currentFragment
        // With no fragment shown yet, back goes straight to the state map.
        if (currentFragment == null) {
            doBackState()
        } else if (currentFragment.isInited()) {
            // Let the fragment handle back itself when it declares onBackPressed
            try {
                // getMethod finds only public methods, declared or inherited; a missing method, or
                // one that throws, lands in the catch and falls back to doBackState. While the
                // fragment is not yet inited, the press is ignored.
                val method = currentFragment.javaClass.getMethod("onBackPressed")
                method.invoke(currentFragment)
            } catch (e: Exception) {
                doBackState()
            }

        }
    }

    private fun doBackState() {
        // currentState must be non-null here; a null back state ends the press without navigating.
        // Passing false marks the move as backward for replaceFragment and the rate dialog.
        val backState = getBackState(currentState!!) ?: return
        setCurrentState(backState, false)
    }

    /**
     * Returns the parent screen: most states go back to CONTENT, while CONTENT and any unlisted
     * state (SPLASH, EXIT) go to EXIT.
     */
    private fun getBackState(currentState: ViewStateEnum): ViewStateEnum? {
        when (currentState) {
            ViewStateEnum.ALCOTESTER -> return ViewStateEnum.CONTENT
            ViewStateEnum.PRIVACY_POLICY -> return ViewStateEnum.CONTENT
            ViewStateEnum.FINES -> return ViewStateEnum.CONTENT
            ViewStateEnum.OSAGO_EVROPROTOCOL -> return ViewStateEnum.CONTENT
            ViewStateEnum.CONTENT -> return ViewStateEnum.EXIT
            ViewStateEnum.PDD_CONTENT -> return ViewStateEnum.CONTENT
            // Example: PDD_CONTENT, then PDD_PAGE, then SIGN_DETAILS. Back from SIGN_DETAILS
            // returns PDD_PAGE, whose cached fragment is reused since prevState is now
            // SIGN_DETAILS. Back again maps SIGN_DETAILS to PDD_CONTENT instead of reopening the
            // details.
            ViewStateEnum.PDD_PAGE ->
                return if (prevState != null) {
                    if (prevState == ViewStateEnum.SIGN_DETAILS) ViewStateEnum.PDD_CONTENT else prevState
                } else ViewStateEnum.PDD_CONTENT
            ViewStateEnum.RAZMETKA -> return ViewStateEnum.CONTENT
            // Relies on prevState being set, which holds when SIGN_DETAILS was entered from
            // another state.
            ViewStateEnum.SIGN_DETAILS -> return prevState!!
            ViewStateEnum.SIGN_CONTENT -> return ViewStateEnum.CONTENT
            // Mirrors PDD_PAGE, with SIGN_CONTENT as the fallback parent.
            ViewStateEnum.SIGN_PAGE ->
                return if (prevState != null) {
                    if (prevState == ViewStateEnum.SIGN_DETAILS) ViewStateEnum.SIGN_CONTENT else prevState
                } else ViewStateEnum.SIGN_CONTENT
            else -> return ViewStateEnum.EXIT
        }
    }

    /**
     * Returns the fragment last shown, or null before the first state change.
     */
    fun getCurrentFragment(): Fragment? {
        return currentFragment
    }

    /**
     * Reports false instead of throwing when no activity can handle the intent; other exceptions
     * from startActivity still propagate.
     */
    protected fun tryStartActivity(aIntent: Intent): Boolean {
        try {
            controller.startActivity(aIntent)
            return true
        } catch (e: ActivityNotFoundException) {
            return false

        }

    }

    /**
     * All cached fragments write into the same bundle as the two state keys, so their keys must
     * not collide. The fragment on screen is included because setCurrentState caches it. On
     * restore, each newly built fragment reads this bundle through loadFromBundle.
     */
    fun save(toSave: Bundle) {
        toSave.putSerializable(CURRENT_VIEW_STATE, currentState)
        toSave.putSerializable(PREV_VIEW_STATE, prevState)
        for (each in backStack.values) {
            if (each != null)
                each.saveToBundle(toSave)
        }
    }
}

/*
 * Base for the module's dialogs: each subclass names a layout and fills it in initView, which
 * onViewCreated calls with the frame built in onCreateView. joinPoint builds the AspectJ join
 * point that a subclass hands to its around-advice closure. startRewardVideo shows an ad, then
 * waits through EventBus for the matching AdRewardEvent before asking for doubled gold.
 * rewardParam carries the state between those two steps: it is set when the ad starts and cleared
 * when its event arrives.
 */
package com.garrilix.walk.dialog

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.garrilix.ad.msdk.presenter.AdPresenter
import com.garrilix.common.bean.GoldBean
import com.garrilix.common.bean.RewardVideoParam
import com.garrilix.common.event.AdRewardEvent
import org.aspectj.lang.JoinPoint
import org.aspectj.runtime.reflect.Factory
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import unnamed.AccountManager
import unnamed.DoubleGoldRequest
import unnamed.GoldListener
import unnamed.ViewDataCallback
import java.lang.reflect.Modifier

/**
 * Dialog fragment that inflates getLayoutId() into a frame, so that the layout's own width holds in
 * the dialog's window, and hands the frame to initView.
 */
abstract class BaseDialogFragment : DialogFragment() {

    /**
     * Set in onAttach, so it can be read from onCreateView onward but not before the fragment is
     * attached.
     */
    lateinit var mActivity: FragmentActivity

    private var rewardParam: RewardVideoParam? = null

    abstract fun getLayoutId(): Int

    abstract fun initView(root: View)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mActivity = requireActivity()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).also { inflater.inflate(getLayoutId(), it, true) }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView(view)
    }

    /**
     * allowStateLoss dismisses even after the host saved its state.
     */
    fun dismissWithFlag(allowStateLoss: Boolean) {
        if (allowStateLoss) dismissAllowingStateLoss() else dismiss()
    }

    /**
     * The join point AspectJ hands the around advice of this fragment's public void method (a
     * click), so the fragments can run their clicks through their closures without weaving.
     */
    protected fun joinPoint(method: String, paramTypes: Array<Class<*>>, vararg args: Any?): JoinPoint {
        val factory = Factory(javaClass.simpleName + ".kt", javaClass)
        // One parameter name is generated per type (arg0, arg1 and so on), with no exception types
        // and a void return, describing a click handler.
        val signature = factory.makeMethodSig(Modifier.PUBLIC, method, javaClass, paramTypes,
            Array(paramTypes.size) { "arg$it" }, arrayOf(), Void.TYPE)
        return Factory.makeJP(factory.makeSJP(JoinPoint.METHOD_EXECUTION, signature, 0), this, this, args)
    }

    /**
     * Plays a reward video for param.position. When it ends, the gold of draw param.did (if any) is
     * doubled and the outcome goes to this fragment when it is a GoldListener.
     */
    fun startRewardVideo(param: RewardVideoParam) {
        rewardParam = param
        // Registration is checked first because EventBus throws when a subscriber registers twice;
        // a second call before the event only replaces rewardParam.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
        AdPresenter.getInstance(mActivity).showAd(mActivity, param.position)
    }

    @Subscribe
    fun onRewardVideoEnd(event: AdRewardEvent) {
        val param = rewardParam ?: return
        // Events for other ad positions are ignored and keep the subscription: for example, a
        // param with position 3 keeps waiting through an event whose action is 5.
        if (event.action != param.position) return
        rewardParam = null
        EventBus.getDefault().unregister(this)
        // The fragment unsubscribes before the did check, so a param without a did still ends the
        // wait but requests nothing.
        if (param.did.isNullOrEmpty()) return
        val listener = this as? GoldListener
        DoubleGoldRequest(object : ViewDataCallback<GoldBean> {
            override fun onError(errMsg: String, code: Int) {
                listener?.onError(errMsg)
            }

            override fun onSuccess(bean: GoldBean?, code: Int) {
                if (bean == null) return
                // Only code 200 counts as doubled and is reported with the tag "double". Any other
                // code reports bean.msg as an error, and a null bean reports nothing at all.
                if (code == 200) listener?.onSuccess(bean, "double") else listener?.onError(bean.msg)
            }
        }).request(AccountManager.getInstance().userId, param.did, "")
    }
}

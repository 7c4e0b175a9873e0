/*
 * Shows a bottom popup that lists reward tasks on two tabs (type 1 and 2), loading them through
 * AnswerHomeViewModel and showing them with GameTaskAdapter. onCreate binds the layout, sets up
 * the list and the observers, then requests tab 1. Results arrive in handleResult through
 * taskListState and are cached per tab in mVm.taskMap. A tapped button either dismisses and calls
 * a caller callback (status 0) or claims the reward (status 1), whose result marks the item status
 * 2. Flags set in onDismiss decide whether a tab is reloaded from the network or filled from the
 * cache.
 */
package com.garrilix.answer.mvvm.ui.dialog

import android.annotation.SuppressLint
import android.content.Context
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.LinearLayoutManager
import com.garrilix.answer.R
import com.garrilix.answer.databinding.DialogGameTaskBinding
import com.garrilix.answer.mvvm.ui.adapter.GameTaskAdapter
import com.garrilix.answer.mvvm.viewmodel.AnswerHomeViewModel
import com.garrilix.common.app.AppContextHolder
import com.garrilix.common.bean.qcjb.GameTaskBean
import com.garrilix.common.bean.qcjb.GameTaskResultBean
import com.garrilix.common.decoration.LinearSpacingItemDecoration
import com.garrilix.common.utils.ToastUtils
import com.garrilix.common.network.Reloadable
import com.garrilix.common.network.Resource
import com.garrilix.common.network.Status
import com.garrilix.common.utils.ClickUtils
import com.lxj.xpopup.core.BottomPopupView
import me.hgj.jetpackmvvm.ext.view.gone
import me.hgj.jetpackmvvm.ext.view.visible
import com.garrilix.common.utils.PopupDimens
import unnamed.EventTracker

@SuppressLint("ViewConstructor")
class GameTaskDialog(
    mContext: Context,
    private val mVm: AnswerHomeViewModel,
    private val goAnswerListener: () -> Unit,
    private val goAnswerWithdraw: () -> Unit,
    private val takeSuccessListener: (Boolean) -> Unit,
    private val goSignInListener: () -> Unit
) : BottomPopupView(mContext), Reloadable {

    private var mBinding: DialogGameTaskBinding? = null

    private val gameTaskAdapter by lazy {
        GameTaskAdapter()
    }

    private var selectedTaskItemBean: GameTaskBean.Result.TaskItemBean? = null

    /**
     * When true, the next onDismiss reloads the current tab. It is set again by the sign-in
     * action, and whenever a shown task still has status 0.
     */
    private var mNeedRefresh = true

    /**
     * Set in onDismiss for the tab that is not on screen when its cached list still has status-0
     * tasks. showTab clears both flags and reloads when the user switches to a flagged tab.
     */
    private var needRefreshTab1 = false
    private var needRefreshTab2 = false

    /**
     * Adapter position of the item whose reward was last requested, or -1 before any tap.
     * handleTakeResult uses it to update both the adapter and taskMap.
     */
    private var selectedPosition = -1

    override fun getImplLayoutId(): Int {
        return R.layout.dialog_game_task
    }

    override fun onCreate() {
        super.onCreate()
        mBinding = DataBindingUtil.bind(popupImplView)
        mBinding?.handler = this
        // type is the current tab. It keys taskMap and is sent to loadTaskList as its string form
        // ("1" or "2").
        mBinding?.type = 1
        mBinding?.vm = mVm
        mBinding?.clickProxy = ClickProxy()
        mBinding?.refreshLayout?.setOnRefreshListener {
            getData()
            // Turns off the spinner after 4000 ms even if no result arrives. handleResult also
            // turns it off for any status.
            mBinding?.root?.postDelayed(Runnable {
                mBinding?.refreshLayout?.isRefreshing = false
            }, 4000)
        }
        initRv()
        initObserver()
        getData()

    }

    private fun getData(){
        mVm.loadTaskList(mBinding?.type.toString())
    }

    private fun initObserver(){
        mVm.taskListState.observe(this){
            handleResult(it)
        }

        mVm.takeResult.observe(this){
            handleTakeResult(it)
        }
    }

    /**
     * Null results are skipped. Resetting takeResult to null afterwards means an observer attached
     * later gets null instead of the same claim again.
     */
    private fun handleTakeResult(result: GameTaskResultBean.Result?) {
        result?.let {
            selectedTaskItemBean?.status = 2
            mVm.taskMap[mBinding?.type]?.get(selectedPosition)?.status = 2
            gameTaskAdapter.setData(selectedPosition,selectedTaskItemBean!!)
            mVm.takeResult.value = null
            ToastUtils.showToast("恭喜您领了${it.red}元")
            // Any item still at status 1 keeps the popup open and passes false. For example,
            // statuses [2, 1, 0] after a claim give one match, so false is passed. With no
            // status-1 items left, the popup dismisses and passes true.
            val list = gameTaskAdapter.data.filter {
                it.status == 1
            }
            if(list.isNotEmpty()){
                takeSuccessListener.invoke(false)
            }else{
                dismiss()
                takeSuccessListener.invoke(true)
            }
        }

    }

    /**
     * SUCCESS caches the list under the current tab and shows it. EMPTY falls back to that tab's
     * cached list when it is non-empty. Other statuses only update the bound resource.
     */
    private fun handleResult(resource: Resource<GameTaskBean.Result>) {
        mBinding?.refreshLayout?.isRefreshing = false
        mBinding?.resource = resource
        when (resource.status) {
            Status.SUCCESS -> {
                mBinding?.recyclerView?.visible()
                mVm.taskMap[mBinding?.type] = resource.data?.taskList
                gameTaskAdapter.setList(resource.data?.taskList)
            }

            Status.EMPTY -> {
                mVm.taskMap[mBinding?.type]?.let {
                    if(it.isNotEmpty()){
                        gameTaskAdapter.setList(mVm.taskMap[mBinding?.type])
                        mBinding?.recyclerView?.visible()
                    }
                }
            }

            else -> {}
        }

    }

    private fun initRv() {
        mBinding?.recyclerView?.run {
            layoutManager = LinearLayoutManager(context)
            addItemDecoration(
                LinearSpacingItemDecoration(
                    PopupDimens.dpToPx(context, 8f), 0, false
                )
            )

            adapter = gameTaskAdapter
        }
        // Only the stv_btn child is registered, so it is the only view that reaches the listener
        // below.
        gameTaskAdapter.addChildClickViewIds(R.id.stv_btn)
        gameTaskAdapter.setOnItemChildClickListener { _, view, position ->
            if (!ClickUtils.isValidClick()) return@setOnItemChildClickListener
            val data = gameTaskAdapter.getItem(position)
            when (view.id) {
                R.id.stv_btn -> {
                    // Status 0 routes by task type: 2, 4 and 7 go to answering, 8 goes to
                    // withdrawal, and 1 goes to sign-in and sets mNeedRefresh. Other types do
                    // nothing. Status 1 claims the reward, and other statuses are ignored.
                    when (data.status) {
                        0 -> {
                            when (data.type) {
                                2, 4, 7 -> {
                                    dismiss()
                                    goAnswerListener.invoke()
                                }
                                8 -> {
                                    dismiss()
                                    goAnswerWithdraw.invoke()
                                }
                                1 -> {
                                    dismiss()
                                    mNeedRefresh = true
                                    goSignInListener.invoke()
                                }
                                else -> {}
                            }
                        }
                        1 -> {
                            // Item and position are stored before the request so that
                            // handleTakeResult knows which row to mark as claimed.
                            selectedTaskItemBean = gameTaskAdapter.getItem(position)
                            selectedPosition = position
                            EventTracker.getInstance().track(AppContextHolder.appContext,"cgtasklist_dlqbutton_click")
                            mVm.receiveReward(selectedTaskItemBean?.id.toString())
                        }
                    }
                }
            }
        }
    }

    /**
     * Does nothing if the tab is already shown. A flagged tab clears both flags and reloads.
     * Otherwise a non-empty cached list is pushed through taskListState as a success, so
     * handleResult shows it the same way as a network result. Without a cached list, the list is
     * hidden and the tab is fetched.
     */
    private fun showTab(index:Int){
        val type = mBinding?.type
        if(type == index) return
        mBinding?.type = index
        if((index ==1 && needRefreshTab1) || (index == 2 && needRefreshTab2)){
            needRefreshTab1 = false
            needRefreshTab2 = false
            getData()
            return
        }

        val list = mVm.taskMap[index]
        if(list != null && list.isNotEmpty()){
            mVm.taskListState.value = Resource.success(GameTaskBean.Result(taskList = list))
        }else{
            mBinding?.recyclerView?.gone()
            getData()
        }
    }

    inner class ClickProxy{
        fun onType1Click(){
            showTab(1)
        }
        fun onType2Click(){
            showTab(2)
        }
    }

    /**
     * Called through Reloadable; it requests the current tab again.
     */
    override fun reload() {
        getData()
    }

    /**
     * A status-0 task still on screen forces a reload of the current tab, so the cache and adapter
     * reflect any progress the user made after leaving.
     */
    override fun onDismiss() {
        super.onDismiss()
        val list = gameTaskAdapter.data.filter {
            it.status == 0
        }
        if(list.isNotEmpty()){
            mNeedRefresh = true
        }
        if(mNeedRefresh){
            mNeedRefresh = false
            getData()
        }

        // Mark the other tab for reload if it still has unfinished tasks
        val index = if(mBinding?.type == 1) 2 else 1
        // For example, with tab 2 on screen, index is 1. If taskMap[1] holds any status-0 task,
        // needRefreshTab1 becomes true.
        if(mVm.taskMap.isNotEmpty()){
            val list = mVm.taskMap[index]?.filter {
                it.status == 0
            }
            if(list.isNullOrEmpty().not()){
                if(index == 1){
                    needRefreshTab1 = true
                }else{
                    needRefreshTab2 = true
                }
            }
        }
    }

}

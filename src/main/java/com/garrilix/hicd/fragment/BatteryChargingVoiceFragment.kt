/*
 * Lists charging sounds fetched for the signed-in user, previews a row's sound on tap and lets one
 * sound be chosen, storing its url under the KEY_BATTERY_CHARGING_VOICE preference. One
 * MediaPlayer field is shared by list previews and by the EventBus handler, which plays the stored
 * sound when a matching battery event arrives. playingPosition remembers which row the player
 * belongs to, so a second tap on that row pauses or resumes instead of restarting. Event
 * registration and player cleanup follow the view lifecycle, from onViewCreated to onDestroyView.
 */
package com.garrilix.hicd.fragment

import android.annotation.SuppressLint
import android.media.MediaPlayer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.gyf.immersionbar.ImmersionBar
import com.garrilix.common.base.BaseFragment
import com.garrilix.common.bean.walk.BatteryChangeEvent
import com.garrilix.common.bean.walk.BatteryChargingVoiceBean
import com.garrilix.common.network.VoiceRepository
import com.garrilix.hicd.R
import com.garrilix.hicd.adapter.BatteryChargingVoiceAdapter
import com.garrilix.mvvm.ext.bindAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.AccountManager
import unnamed.SpUtils
import java.io.IOException

class BatteryChargingVoiceFragment : BaseFragment(), View.OnClickListener {

    /**
     * Looked up in the host activity on each use, so it is null if that layout lacks the id.
     */
    private val recyclerView: RecyclerView? get() = activity?.findViewById(R.id.rvBatteryChargingVoice)

    private val batteryAdapter by lazy { BatteryChargingVoiceAdapter() }
    private val voiceRepository = VoiceRepository()
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Row index whose sound the current player holds; -1 means none, so the next row tap always
     * builds a new player.
     */
    private var playingPosition = -1

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_battery_charging_voice, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // EventBus throws if the same subscriber registers twice, and onViewCreated runs again
        // whenever the view is recreated.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        loadData()
    }

    private fun loadData() {
        val uid = AccountManager.getInstance().getUserId()
        requestVoices(uid)
        initRecyclerView()

    }

    private fun requestVoices(uid: String) {
        voiceRepository.fetchVoices(uid, object : VoiceRepository.Callback<BatteryChargingVoiceBean.Result> {
            @SuppressLint("NotifyDataSetChanged")
            override fun onSuccess(result: BatteryChargingVoiceBean.Result?, code: Int, message: String) {
                result?.let {
                    // Replaces every row; a null result skips all of this and leaves the list as
                    // it was.
                    batteryAdapter.setList(it.list.toMutableList())
                    // Marks the first three rows as top items; with five rows, indices 0, 1 and 2
                    // get isTop while 3 and 4 keep their parsed value.
                    for (i in 0 until batteryAdapter.data.size) {
                        if (i <= 2) batteryAdapter.data[i].isTop = true
                    }

                    // 标记当前已选用的提示音
                    if (!SpUtils.getString("KEY_BATTERY_CHARGING_VOICE", "").isNullOrEmpty()) {
                        for (i in 0  until batteryAdapter.data.size) {
                            if (batteryAdapter.data[i].mp3Url == SpUtils.getString("KEY_BATTERY_CHARGING_VOICE", "")) {
                                batteryAdapter.data[i].isUse = true
                                break
                            }
                        }
                    }

                    batteryAdapter.notifyDataSetChanged()
                }
            }

            override fun onFailed(unauthorized: Boolean, code: Int, message: String) {
            }
        })
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun initRecyclerView() {
        val layoutManager = LinearLayoutManager(context).apply { orientation = LinearLayoutManager.VERTICAL }
        recyclerView?.bindAdapter(layoutManager, batteryAdapter, false)
        batteryAdapter.addChildClickViewIds(R.id.tvUse)
        // Example: with row 0 playing, tapping row 0 pauses it; tapping row 2 instead clears every
        // isPlay, marks row 2, stops and releases the old player and builds a new one for row 2's
        // url. playingPosition is updated after either branch.
        batteryAdapter.setOnItemClickListener { adapter, view, position ->
            if (playingPosition == position) {
                // 如果点击的就是正在播放的view, 则暂停或播放
                if (mediaPlayer?.isPlaying == true) {
                    mediaPlayer?.pause()
                    batteryAdapter.data[position].isPlay = false
                    batteryAdapter.notifyDataSetChanged()
                } else {
                    // Once playback has completed, start() plays the sound again from the
                    // beginning.
                    mediaPlayer?.start()
                    batteryAdapter.data[position].isPlay = true
                    batteryAdapter.notifyDataSetChanged()
                }
            } else {
                // 如果点击的是非正在播放的view
                // 1先把所有的状态改为未播放
                batteryAdapter.data.forEach { it.isPlay = false }
                batteryAdapter.data[position].isPlay = true
                batteryAdapter.notifyDataSetChanged()

                // 把之前的停止
                mediaPlayer?.let {
                    it.stop()
                    it.release()
                }

                // 开启新的播放
                playVoice(batteryAdapter.data[position].mp3Url, position)
            }
            playingPosition = position
        }

        batteryAdapter.setOnItemChildClickListener { _, view, position ->
            if (view.id == R.id.tvUse) {
                // Tapping Use on the chosen row stores an empty url; on any other row it stores
                // that row's url and clears isUse everywhere else, so at most one row is marked.
                if (batteryAdapter.data[position].isUse) {
                    SpUtils.putString("KEY_BATTERY_CHARGING_VOICE", "")
                    batteryAdapter.data[position].isUse = false
                    batteryAdapter.notifyDataSetChanged()
                } else {
                    SpUtils.putString("KEY_BATTERY_CHARGING_VOICE", batteryAdapter.getItem(position).mp3Url)
                    for (i in 0  until batteryAdapter.data.size) {
                        batteryAdapter.data[i].isUse = false
                    }

                    batteryAdapter.data[position].isUse = true
                    batteryAdapter.notifyDataSetChanged()

                }
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun playVoice(url: String, position: Int) {

        // Both callers release the previous player before this call replaces the field.
        mediaPlayer = MediaPlayer()
        try {
            mediaPlayer?.setDataSource(url)
            // prepareAsync returns before the data is ready, so playback starts in the prepared
            // callback instead.
            mediaPlayer?.prepareAsync()
            mediaPlayer?.setOnPreparedListener { it.start() }

            mediaPlayer?.setScreenOnWhilePlaying(true)
            mediaPlayer?.setOnCompletionListener{
                // Position -1 marks the charging-event sound, which has no row to reset.
                if (position == -1) return@setOnCompletionListener
                batteryAdapter.data[position].isPlay = false
                batteryAdapter.notifyDataSetChanged()
            }

        } catch (e: IOException) {
            // A bad data source only prints the stack trace; the new, unprepared player still
            // stays in mediaPlayer.
            e.printStackTrace()
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        // Frees the current player when the view goes away; a row tapped on a new view starts a
        // new player.
        mediaPlayer?.let {
            it.stop()
            it.release()
        }
        // Nulling the field keeps later pause, start and release calls off the player that was
        // just released.
        mediaPlayer = null
        playingPosition = -1
    }

    override fun initImmersionBar() {
        ImmersionBar.with(this).apply {
            statusBarDarkFont(true)
            statusBarColor("#000000")
            navigationBarColor("#000000")
            statusBarDarkFont(false,0.2f)
        }.init()
    }

    override fun onClick(v: View) {
    }

    /**
     * Delivered on the main thread in posting order, so it touches the player and adapter on the
     * same thread as the click handlers, and only while the view is registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN_ORDERED)
    fun onBatteryChangeEvent(event: BatteryChangeEvent?) {
        event?.let {
            if (it.isBatteryChanging) {
                // Plays only when isBatteryChanging is true, status is 1 and a sound has been
                // chosen; -1 is passed as the position so completion leaves the list alone.
                if (it.status == 1) {
                    if (SpUtils.getString("KEY_BATTERY_CHARGING_VOICE", "").isNotEmpty()) {
                        // A list preview or an earlier event sound stops and is freed first.
                        mediaPlayer?.release()
                        playVoice(SpUtils.getString("KEY_BATTERY_CHARGING_VOICE", ""), -1)
                    }
                }
            }
        }
    }

}

/*
 * Builds a driver's star-level screen from two loads started in initView: a horizontal row of five
 * level cards with a growth-score bar, and a vertical list of scored task rows. showOperate fills
 * the cards and attaches a CardScaleHelper that snaps to the driver's current level. After a delay
 * it reveals the main view and closes the loading dialog opened at start. showScoreTab appends
 * three sections into the same scroll_background container; each row is inflated from one shared
 * item layout, and setItemBackground rounds a section's first and last rows so the section reads
 * as one block. Selecting a card swaps the page background and progress drawable through
 * CardSelectionListener, which reads the helper's current position, so the helper must exist
 * before any selection fires.
 */
package com.lantavo.driver.mvp.view.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.annotation.RequiresApi
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.lantavo.arms.mvp.MvpHelper
import com.lantavo.arms.utils.StatusBarUtil
import com.lantavo.driver.R
import com.lantavo.driver.dialog.LoadingDialog
import com.lantavo.driver.dialog.WebDialog
import com.lantavo.driver.mvp.contract.ScoreTabView
import com.lantavo.driver.mvp.model.bean.DriverSpecialPointsRecord
import com.lantavo.driver.mvp.model.bean.OnceTaskRule
import com.lantavo.driver.mvp.model.bean.OperateBean
import com.lantavo.driver.mvp.model.bean.ScoreTabBean
import com.lantavo.driver.mvp.model.bean.ScrollTaskRule
import com.lantavo.driver.mvp.presenter.DriverScoreShowPresenter
import com.lantavo.driver.navigation.ProgressBarHelper
import com.lantavo.driver.widget.snaphelper.CardAdapter
import com.lantavo.driver.widget.snaphelper.CardItem
import com.lantavo.driver.widget.snaphelper.CardScaleHelper


/**
 * 用户星级成长体系介绍页
 */
class DriverScoreShowActivity : BaseToolbarActivity<DriverScoreShowPresenter>(), ScoreTabView {
    /**
     * Each view is looked up by id on first access, so none of these may be touched before the
     * activity's layout is in place.
     */
    val recyclerView: RecyclerView by lazy { findViewById<RecyclerView>(R.id.rv) }
    val progressBar: ProgressBar by lazy { findViewById<ProgressBar>(R.id.progressBar) }
    val scoreView: LinearLayout by lazy { findViewById<LinearLayout>(R.id.score_view) }
    /**
     * Container that every task section and spacer is appended to. Rows are only ever added here
     * and never removed, so a repeated showScoreTab call would add a second set.
     */
    val linearLayout: LinearLayout by lazy { findViewById<LinearLayout>(R.id.scroll_background) }
    val starBackground: View by lazy { findViewById<LinearLayout>(R.id.test2) }

    /**
     * Both are assigned only in showOperate. Because they are lateinit, reading them earlier
     * throws, and CardSelectionListener reads mCardScaleHelper.
     */
    lateinit var adapter: CardAdapter
    lateinit var mCardScaleHelper: CardScaleHelper

    /**
     * Appends one row per basic task in list order, with the section heading on the first row only
     * and the divider hidden on the last. A null bean or null list adds nothing. Example with
     * three rules: row 0 gets the heading and a top-rounded background, row 1 keeps its layout
     * background, and row 2 gets a bottom-rounded background and no divider.
     */
    private fun addOnceTaskViews(bean: ScoreTabBean?) {
        val onceTaskRuleList = bean?.onceTaskRuleList
        onceTaskRuleList?.forEachIndexed { index: Int, onceTaskRule: OnceTaskRule ->
            val item: View = activity.layoutInflater.inflate(R.layout.item_add_score, null)
            val title: TextView = item.findViewById(R.id.title)
            val text: TextView = item.findViewById(R.id.text)
            val image: ImageView = item.findViewById(R.id.image)
            val scoreTextView: TextView = item.findViewById(R.id.score_text)
            val scoreTagView: TextView = item.findViewById(R.id.tag_text)
            val scoreHintView: TextView = item.findViewById(R.id.hint_text)
            val rewardTextView: TextView = item.findViewById(R.id.reward_text)
            val layoutContent: TextView = item.findViewById(R.id.layout_content)
            val scoreTitleView: LinearLayout =
                item.findViewById(R.id.score_title_view)
            setItemBackground(onceTaskRuleList.size, scoreTitleView, index)
            val linearView: View =
                item.findViewById(R.id.linear_view)
            if (index == 0) {
                title.text = "基础任务"
                title.visibility = View.VISIBLE
            }
            if(index == onceTaskRuleList.size - 1){
                linearView.visibility = View.INVISIBLE
            }
            // The placeholder shows until the image arrives, and thumbnail(0.1f) first loads a
            // tenth-size version of the same image.
            Glide.with(this).load(onceTaskRule.picUrl).placeholder(R.mipmap.ic_launcher)
                .thumbnail(0.1f).into(image)
            // A missing point counts as 0 and is shown as "+0" in the positive colour. 5 becomes
            // "+5", while -3 stays "-3" because the minus sign comes from the number itself.
            val score = onceTaskRule.point ?: 0
            scoreTextView.text = if (score >= 0) "+$score" else "$score"
            scoreTextView.visibility = View.VISIBLE
            scoreTextView.setTextColor(if (score >= 0) activity.resources.getColor(R.color.color3) else activity.resources.getColor(R.color.score_red))
            text.text = onceTaskRule.driverAppName

            scoreHintView.text = onceTaskRule.conditionDesc
            // Only status 1 gets the completed text, colour and drawable. Any other value,
            // including null, keeps the layout's default style with the not-done text.
            if (onceTaskRule.status == 1) {
                layoutContent.text = "已完成"
                layoutContent.setTextColor(activity.resources.getColor(R.color.gray_yellow))
                layoutContent.setBackground(activity.resources.getDrawable(R.drawable.empty_80c89640_r5))
            } else {
                layoutContent.text = "未完成"
            }

            linearLayout.addView(item)
        }
    }
    @SuppressLint("MissingInflatedId")
    private fun addScrollTaskViews(bean: ScoreTabBean?) {
        val scrollTaskRuleList = bean?.scrollTaskRuleList
        scrollTaskRuleList?.forEachIndexed { index: Int, scrollTaskRule: ScrollTaskRule ->
            val item: View = activity.layoutInflater.inflate(R.layout.item_add_score, null)
            val title: TextView = item.findViewById(R.id.title)
            val text: TextView = item.findViewById(R.id.text)
            val image: ImageView = item.findViewById(R.id.image)
            val scoreTextView: TextView = item.findViewById(R.id.score_text)
            val scoreTagView: TextView = item.findViewById(R.id.tag_text)
            val scoreHintView: TextView = item.findViewById(R.id.hint_text)
            val rewardTextView: TextView = item.findViewById(R.id.reward_text)
            val layoutContent: TextView = item.findViewById(R.id.layout_content)
            val scoreTitleView: LinearLayout =
                item.findViewById(R.id.score_title_view)
            val linearView: View =
                item.findViewById(R.id.linear_view)
            setItemBackground(scrollTaskRuleList.size, scoreTitleView, index)
            if (index == 0) {
                title.text = "老司机奖励"
                title.visibility = View.VISIBLE
            }
            if(index == scrollTaskRuleList.size - 1){
                linearView.visibility = View.INVISIBLE
            }
            Glide.with(this).load(scrollTaskRule.picUrl).placeholder(R.mipmap.ic_launcher)
                .thumbnail(0.1f).into(image)

            text.text = scrollTaskRule.driverAppName
            scoreHintView.text = scrollTaskRule.conditionDesc
            layoutContent.text = "查看规则"
            // A new listener per row captures that row's rule, so each link shows its own
            // description.
            layoutContent.setOnClickListener(RuleClickListener(scrollTaskRule, this, scrollTaskRuleList))

            val score: Int = scrollTaskRule.point?:0
            scoreTextView.text = if (score >= 0) "+$score" else "$score"
            scoreTextView.visibility = View.VISIBLE
            scoreTextView.setTextColor(if (score >= 0) activity.resources.getColor(R.color.color3) else activity.resources.getColor(R.color.score_red))

            linearLayout.addView(item)


        }

    }

    /**
     * On each click, builds a fresh WebDialog over the activity and loads the rule's desc into it
     * as HTML.
     */
    private class RuleClickListener(
        val scrollTaskRule: ScrollTaskRule,
        val activity: DriverScoreShowActivity,
        val mutableList: List<ScrollTaskRule>
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            WebDialog(activity).run {
                loadHtml(scrollTaskRule.desc)
                show()

            }

        }

    }

    /**
     * Makes the status bar translucent over the toolbar view.
     */
    private fun setupToolbar(starColor: Int) {
        StatusBarUtil.setTranslucentForView(
            this,
            findViewById<View>(R.id.toolbar)
        )
    }

    // Rounds the corners of the first and last item of a section; middle items keep their background
    private fun setItemBackground(size: Int, backgroundView: LinearLayout, index: Int) {
        // Example: with size 1, index 0 gets the fully rounded drawable. With size 3, index 0 is
        // top-rounded, index 1 returns early and keeps its layout background, and index 2 is
        // bottom-rounded.
        val drawableRes = if (index == 0 && size == 1) {
            R.drawable.bg_full_ffffff_r12
        } else if (index == 0 && size > 1) {
            R.drawable.bg_full_ffffff_r12_top
        } else if (index == size - 1 && size > 1) {
            R.drawable.bg_full_ffffff_r12_down
        } else {
            return
        }
        backgroundView.setBackground(activity.resources.getDrawable(drawableRes))
    }

    /**
     * Appends the special adjustment rows: heading on the first row, validity period as the hint,
     * a reward or penalty tag chosen by sign, the description line, and no right-hand label.
     */
    fun addSpecialPointViews(bean: ScoreTabBean?) {
        val driverSpecialPointsRecordList = bean?.driverSpecialPointsRecordList
        driverSpecialPointsRecordList?.forEachIndexed { index: Int,
                                                        driverSpecialPointsRecord: DriverSpecialPointsRecord ->
            val item: View = activity.layoutInflater.inflate(R.layout.item_add_score, null)
            val title: TextView = item.findViewById(R.id.title)
            val text: TextView = item.findViewById(R.id.text)
            val image: ImageView = item.findViewById(R.id.image)
            val scoreTextView: TextView = item.findViewById(R.id.score_text)
            val scoreTagView: TextView = item.findViewById(R.id.tag_text)
            val scoreHintView: TextView = item.findViewById(R.id.hint_text)
            val rewardTextView: TextView = item.findViewById(R.id.reward_text)
            val layoutContent: TextView = item.findViewById(R.id.layout_content)
            val scoreTitleView: LinearLayout =
                item.findViewById(R.id.score_title_view)
            val linearView: View =
                item.findViewById(R.id.linear_view)
            setItemBackground(driverSpecialPointsRecordList.size, scoreTitleView, index)
            if (index == 0) {
                title.text = "特殊项"
                title.visibility = View.VISIBLE
            }
            if(index == driverSpecialPointsRecordList.size - 1){
                linearView.visibility = View.INVISIBLE
            }
            text.text = driverSpecialPointsRecord.name
            // Records with isPermanent == 1 show the permanent text; otherwise a period is built
            // from the date parts. Example: start "A x" and end "B y" give "A - B". An empty start
            // drops the separator and leaves only the end, and an empty end falls back to the
            // fixed end string.
            scoreHintView.text =
                if ((driverSpecialPointsRecord.isPermanent ?: 0) == 1) "永久" else {
                    val startDate = formatDate(driverSpecialPointsRecord.startDate ?: "")
                    val startText = startDate + (if (startDate == "") "" else " - ")
                    var endDate = formatDate(driverSpecialPointsRecord.endDate ?: "")
                    if (TextUtils.isEmpty(endDate)) {
                        endDate = "2099/12/31"
                    }
                    startText + endDate
                }
            scoreTagView.visibility = View.VISIBLE
            // The sign of adjustPoint picks the tag, so null and 0 both count as a reward.
            val score: Int = driverSpecialPointsRecord.adjustPoint?.toInt() ?: 0
            if (score >= 0) {
                scoreTagView.text = "奖励"
                scoreTagView.setBackground(activity.resources.getDrawable(R.drawable.bg_full_63a653_r4))
            } else {
                scoreTagView.text = "处罚"
                scoreTagView.setBackground(activity.resources.getDrawable(R.drawable.bg_full_e24c56_r4))
            }


            Glide.with(this).load(driverSpecialPointsRecord.picUrl).placeholder(R.mipmap.ic_launcher)
                .thumbnail(0.1f).into(image)
            rewardTextView.text = driverSpecialPointsRecord.desc
            rewardTextView.visibility = View.VISIBLE
            val adjustPoint: Long = driverSpecialPointsRecord.adjustPoint ?: 0L
            scoreTextView.text = if (adjustPoint >= 0L) "+$adjustPoint" else "$adjustPoint"
            scoreTextView.visibility = View.VISIBLE
            scoreTextView.setTextColor(if (adjustPoint >= 0L) activity.resources.getColor(
                R.color.color3) else activity.resources.getColor(R.color.score_red))
            // GONE rather than INVISIBLE, so the row reserves no space for the label.
            layoutContent.visibility = View.GONE

            linearLayout.addView(item)

        }
    }

    /**
     * Keeps the text before the first space, dropping a time part: "A B" gives "A". Text with no
     * space comes back unchanged, and an empty string gives an empty string.
     */
    fun formatDate(timeDate: String): String {
        if (TextUtils.isEmpty(timeDate)) {
            return ""
        }
        val split = timeDate.split(" ")
        return if (split.size > 1) split[0] else timeDate
    }

    /**
     * Shows the loading dialog and starts both loads. In the code here the dialog is closed only
     * in the delayed block at the end of showOperate.
     */
    override fun initView(savedInstanceState: Bundle?) {
        setTitle("我的星级")
        getLoadingDialog()?.show()
        presenter?.loadOperateInfo()
        presenter?.loadTabList()

    }

    /**
     * Creates the dialog once and returns the same instance afterwards, so show and dismiss act on
     * one dialog.
     */
    fun getLoadingDialog(): LoadingDialog? {

        if (loadingDialog == null) {
            loadingDialog = LoadingDialog(this)
        }

        return loadingDialog

    }

    override fun getLayoutId(savedInstanceState: Bundle?): Int {
        return R.layout.activity_driver_score_show
    }

    /**
     * Passes this activity as the view so the presenter can reach showScoreTab, showOperate and
     * the navigation callbacks.
     */
    override fun createPresenter(): DriverScoreShowPresenter? {
        return DriverScoreShowPresenter(this)
    }

    @RequiresApi(24)
    override fun showScoreTab(bean: ScoreTabBean?) {
        val onceTaskRuleList = bean?.onceTaskRuleList
        // Two spacers are inflated because a View can have only one parent, and adding the same
        // one twice would throw.
        val view: View = activity.layoutInflater.inflate(R.layout.item_empty_view, null)
        val view2: View = activity.layoutInflater.inflate(R.layout.item_empty_view, null)
        if (onceTaskRuleList != null) {
            // Only status 1 is done, as on the rows. An empty list also counts as all done, which
            // moves the basic tasks after the veteran rewards.
            val list = onceTaskRuleList.filter {
                it.status != 1
            }
            // All basic tasks done: show them after the veteran rewards
            if (list.size == 0) {
                addSpecialPointViews(bean)
                linearLayout.addView(view)
                addScrollTaskViews(bean)
                linearLayout.addView(view2)
                addOnceTaskViews(bean)
                return
            }
        }
        addSpecialPointViews(bean)
        linearLayout.addView(view)
        addOnceTaskViews(bean)
        linearLayout.addView(view2)
        addScrollTaskViews(bean)

    }

    override fun launchActivity(intent: Intent?) {
        MvpHelper.launchActivity(this, intent)
    }

    /**
     * Fills the score text and level cards from one OperateBean; a null driverPoint or
     * levelEndPoint defaults to 1. Example: 120 points toward 200 at level 3 puts 120 in the score
     * text and 200 in the second view. Both values go to the progress bar on every card selection.
     */
    override fun showOperate(bean: OperateBean?) {
        val driverScore = bean?.driverPoint
        val levelScore = bean?.levelEndPoint
        var score = driverScore?.toInt() ?: 1
        var maxProcess = levelScore?.toInt()?: 1
        val tv_user_score_tip: TextView = findViewById(R.id.tv_user_score)
        var scoreText = "成长分 $score/"


        // At level 5 the goal is set equal to the score, so the bar receives equal values, and the
        // second score view is left as it is.
        if (bean?.drivelLevel?.toInt() == 5) { //满级
            maxProcess = score
            scoreText = "已达到最高星级"
        } else {
            findViewById<TextView>(R.id.tv_user_score2).text = maxProcess.toString() + ""
        }
        tv_user_score_tip.text = scoreText


        // All five arrays below are indexed by card position 0..4, which is the level minus 1.
        val starColorArr = intArrayOf(
            R.color.star_1,
            R.color.star_2,
            R.color.star_3,
            R.color.star_4,
            R.color.star_5
        )

        recyclerView.setLayoutManager(
            LinearLayoutManager(
                this, LinearLayoutManager.HORIZONTAL,
                false
            )
        )
        // A new helper and adapter are created on every call and replace the lateinit fields.
        mCardScaleHelper = CardScaleHelper()
        mCardScaleHelper.attachToRecyclerView(recyclerView)
        adapter = CardAdapter(R.layout.item_card_view_pager, this)
        adapter.bindToRecyclerView(recyclerView)
        //初始化数据
        val starResIdArr = intArrayOf(
            R.mipmap.star_1,
            R.mipmap.star_2,
            R.mipmap.star_3,
            R.mipmap.star_4,
            R.mipmap.star_5
        )
        val progressBarResIdArr = intArrayOf(
            R.drawable.progress_bar_gradient1,
            R.drawable.progress_bar_gradient2,
            R.drawable.progress_bar_gradient3,
            R.drawable.progress_bar_gradient4,
            R.drawable.progress_bar_gradient5
        )
        //星星的进度条
        val starBarResArr = intArrayOf(
            R.drawable.star_bar_gradient1,
            R.drawable.star_bar_gradient2,
            R.drawable.star_bar_gradient3,
            R.drawable.star_bar_gradient4,
            R.drawable.star_bar_gradient5
        )
        val levelBackgrounds = intArrayOf(
            R.mipmap.star_backgroud1,
            R.mipmap.star_backgroud2,
            R.mipmap.star_backgroud3,
            R.mipmap.star_backgroud4,
            R.mipmap.star_backgroud5
        )
        //等级名字
        val starTitleArr = arrayOf("石器1星", "青铜2星", "白银3星", "黄金4星", "钻石5星")
        val cardItems = mutableListOf<CardItem>()
        for (i in 0 until 5) {
            val cardItem = CardItem()
            if (bean != null) {
                val drivelLevel = bean.drivelLevel
                // Only the driver's own card gets the points-to-next-level tip, and not at level
                // 5. Example: level 2 puts the tip on the card at index 1.
                if (drivelLevel != null && i + 1 == drivelLevel.toInt() && i + 1 != 5) {
                    cardItem.tip = "还差" + bean.upgradesNeedPoint + "分可以解锁下一级"
                }
            }
            cardItem.level = i + 1
            cardItem.starColor = starColorArr[i]
            cardItem.starBarDrawable = starBarResArr[i]
            cardItem.starIcon = starResIdArr[i]
            cardItem.selectedIcon = starResIdArr[i]
            cardItem.levelName = starTitleArr[i]
            cardItem.progressDrawable = progressBarResIdArr[i]
            cardItems.add(cardItem)
        }
        adapter.setNewData(cardItems)
        // score and maxProcess are captured now, so every card shows the driver's own progress;
        // only the drawables change with the selected card.
        mCardScaleHelper.setOnCardSelectedListener(CardSelectionListener(levelBackgrounds, progressBarResIdArr, this, bean, starColorArr, score, maxProcess))
        recyclerView.setAdapter(adapter)
        val level = bean?.drivelLevel?.toInt() ?: 0
        // Level 3 starts on position 2, while a missing level and level 0 both start on position
        // 0.
        mCardScaleHelper.moveToPosition(if (level > 0) level - 1 else level)
        // Runs 800 ms later, then closes the loading dialog opened in initView and reveals
        // main_view. The toolbar index uses the same level-to-position rule as above.
        this.recyclerView.postDelayed(object : Runnable {
            override fun run() {
                getLoadingDialog()?.dismiss()
                val main_view: LinearLayout = findViewById(R.id.main_view)
                main_view.visibility = View.VISIBLE
                setupToolbar(
                    starColorArr[if (level > 0) {
                        level - 1
                    } else {
                        level
                    }]
                )
            }
        }, 800)
    }

    override fun finishView() {
        MvpHelper.finishView(this)
    }

    /**
     * Receives card changes from CardScaleHelper and restyles the page for the chosen level.
     */
    private class CardSelectionListener(
        private val levelBackgrounds: IntArray,
        private val progressBarResIdArr: IntArray,
        private val activity: DriverScoreShowActivity,
        private val bean: OperateBean?,
        private val starColorArr: IntArray,
        private val score: Int,
        private val maxProcess: Int,
    ) : CardScaleHelper.OnCardSelectedListener {
        @SuppressLint("UseCompatLoadingForDrawables")
        override fun onCardSelected(recyclerView: RecyclerView?, pos: Int) {
            // Reads the helper's current position rather than pos and uses it to index both
            // five-entry arrays, so it must stay within 0..4.
            val position = activity.mCardScaleHelper.currentItemPos
            val main_view: LinearLayout = activity.findViewById(R.id.main_view)
            main_view.background = activity.activity.resources.getDrawable(levelBackgrounds[position])
            val progressDrawable = activity.activity.resources.getDrawable(progressBarResIdArr[position])
            // This is deferred with post so the width calculation runs after the pending layout of
            // scoreView. The drawable is loaded now.
            activity.scoreView.post(object : Runnable {
                override fun run() {
                    ProgressBarHelper.setProgressDrawableWidth(
                        activity.progressBar,
                        activity.scoreView,
                        maxProcess,
                        score,
                        progressDrawable
                    )
                }
            })
        }
    }
}

/*
 * Holds one tab's tasks in nested mutable classes; constructor defaults make numbers 0 and texts
 * null.
 */
package com.garrilix.common.bean.qcjb

/** The game task list of one tab (path "game/tasks"). */
class GameTaskBean {

    /**
     * taskList is null unless something sets it, so callers must handle null besides an empty
     * list.
     */
    class Result(var taskList: List<TaskItemBean>? = null) {

        /**
         * status: 0 to do, 1 reward claimable, 2 claimed. type: 1 sign-in, 2/4/7 answer,
         * 8 answer-withdraw. red: the reward in yuan.
         */
        class TaskItemBean(
            var id: Int = 0,
            var type: Int = 0,
            var status: Int = 0,
            var title: String? = null,
            var red: String? = null
        )
    }
}

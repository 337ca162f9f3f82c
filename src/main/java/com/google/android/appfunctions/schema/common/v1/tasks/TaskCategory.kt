package com.google.android.appfunctions.schema.common.v1.tasks

import androidx.appsearch.annotation.Document
import java.util.Objects

/**
 * Represents the suggested category of a task.
 *
 * @property id The unique identifier of the TaskCategory.
 * @property title The title of the TaskCategory is the category name shown in the task app
 *   directly. For example,: "My Tasks" for [ENUM_TASK_LIST_ID.MY_TASKS].
 * @property taskIds A list of unique identifiers of tasks that de-dupe against Task list ID
 *   property [Task.taskListId] under this category. If a Task object's Task list ID property
 *   has an identifier in this list, the Task would be categorized to the TaskCategory. For
 *   example, "my-first-grocery-list-identifier" and "Groceries reoccurring items" would
 *   both potentially be mapped to the single "My grocery lists" TaskCategory object, by
 *   including the identifiers for both lists in this taskIds list. The identifiers in this
 *   list should be the same as the Task list ID property [Task.taskListId].
 * @property isReadOnly If set to true, tells the agent to avoid creating new task lists under this
 *   category. Use this property to inform the app that a list cannot be created. For example,
 *   marking a category like "Chore list" as read-only because it is not supported by the
 *   app. A user might then request, "Add a chore list called 'Vacuum the house'." The
 *   agent sends a request to the action with a TaskCategory that matches "Chore list". The
 *   app can then map the category to a list and add the list item "Vacuum the house" to it.
 *   NOTE: Since the list is not created, it will not show up when listing task lists.
 */
@Document(name = "com.google.android.appfunctions.schema.common.v1.tasks.TaskCategory")
class TaskCategory(
    @Document.Namespace val namespace: String = "",
    @Document.Id val id: String,
    @Document.StringProperty(required = true) val title: String,
    @Document.StringProperty val taskIds: List<String> = emptyList(),
    @Document.BooleanProperty val isReadOnly: Boolean? = null,
) {
    // The namespace is not part of the identity.
    override fun equals(other: Any?): Boolean {
        // Null and any other type are never equal. TaskCategory is final, so no subclass can pass
        // this check.
        if (other !is TaskCategory) return false
        // Equal ids with different namespaces compare equal. taskIds is compared in order, so the
        // same ids in a different order are unequal. An isReadOnly of null is unequal to false.
        return id == other.id &&
            title == other.title &&
            taskIds == other.taskIds &&
            isReadOnly == other.isReadOnly
    }

    /**
     * Must hash exactly the fields equals compares. Namespace is left out here too, or equal
     * categories could land in different hash buckets.
     */
    override fun hashCode(): Int = Objects.hash(id, title, taskIds, isReadOnly)
}

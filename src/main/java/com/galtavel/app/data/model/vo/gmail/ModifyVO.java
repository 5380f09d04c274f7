/*
 * Builds the request body listing label ids to add to and remove from a message.
 */
package com.galtavel.app.data.model.vo.gmail;

import com.galtavel.app.data.model.vo.SingleValueExtendedPropertyItemVO;
import com.galtavel.app.data.model.vo.SyncUpdateVO;

import app.format.GmailHelper;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ModifyVO {
    @SerializedName("addLabelIds")
    public List<String> addLabelIds;

    @SerializedName("removeLabelIds")
    public List<String> removeLabelIds;

    /**
     * addLabelIds gets labels in originalLabels but not in changedLabels, and removeLabelIds the
     * reverse, both passed through GmailHelper.stripLabelKeys; e.g. original {A, B} and changed
     * {B, C} give add [A] and remove [C].
     */
    public ModifyVO(String account, String[] originalLabels, String[] changedLabels) {
        Set<String> added = new HashSet<>();
        added.addAll(Arrays.asList(originalLabels));
        Set<String> removed = new HashSet<>();
        removed.addAll(Arrays.asList(changedLabels));

        added.removeAll(Arrays.asList(changedLabels));
        removed.removeAll(Arrays.asList(originalLabels));

        this.addLabelIds = GmailHelper.stripLabelKeys(account, new ArrayList<>(added));
        this.removeLabelIds = GmailHelper.stripLabelKeys(account, new ArrayList<>(removed));
    }

    /**
     * Translates a sync update into label changes; an untouched field adds nothing to either list.
     */
    public ModifyVO(SyncUpdateVO updateVO) {
        addLabelIds = new ArrayList<>();
        removeLabelIds = new ArrayList<>();

        if (updateVO.isRead != null) {
            // Only the exact string "true" marks the message read by removing UNREAD; any other
            // non-null value adds UNREAD.
            if ("true".equals(updateVO.isRead))
                removeLabelIds.add("UNREAD");
            else
                addLabelIds.add("UNREAD");
        }

        if (updateVO.singleValueExtendedProperties != null && updateVO.singleValueExtendedProperties.size() > 0) {
            for (SingleValueExtendedPropertyItemVO property : updateVO.singleValueExtendedProperties) {
                // Each property is treated as the star state: "0" removes STARRED, any other value
                // adds it, so several properties can put STARRED in both lists.
                if ("0".equals(property.value))
                    removeLabelIds.add("STARRED");
                else
                    addLabelIds.add("STARRED");
            }
        }
    }
}

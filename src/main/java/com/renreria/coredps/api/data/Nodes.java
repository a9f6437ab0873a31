/*
 * Wraps one batch of nodes from a reply: the items, a count and a total count, and ids of nodes to
 * remove, plus the RootData status fields.
 */
package com.renreria.coredps.api.data;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Nodes extends RootData implements Serializable
{

    private static final long serialVersionUID = 1L;
    @SerializedName("nodeItemsCount")
    private Integer mNodesCount;
    @SerializedName("nodeItemsCountTotal")
    private Integer mNodesTotalCount;
    @SerializedName("nodeItems")
    private List<Node> mNodes;
    /**
     * These ids are Integer while Node.getId() is Long, so compare numeric values, not with
     * equals.
     */
    @SerializedName("nodeToDelete")
    private List<Integer> mNodesToDelete;

    /**
     * Returns the stored list itself; null when nodeItems was absent.
     */
    public List<Node> getNodes()
    {
        return mNodes;
    }

    public void setNodes(List<Node> mNodes)
    {
        this.mNodes = mNodes;
    }

    public List<Integer> getNodesToDelete()
    {
        return mNodesToDelete;
    }

    public void setNodesToDelete(List<Integer> mNodesToDelete)
    {
        this.mNodesToDelete = mNodesToDelete;
    }

    public Integer getNodesTotalCount()
    {
        return mNodesTotalCount;
    }

    public void setNodesTotalCount(Integer mNodesTotalCount)
    {
        this.mNodesTotalCount = mNodesTotalCount;
    }

    public Integer getNodesCount()
    {
        return mNodesCount;
    }

    public void setNodesCount(Integer mNodesCount)
    {
        this.mNodesCount = mNodesCount;
    }

}

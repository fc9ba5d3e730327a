/** Stand-in for the NetEase NIM UI kit fork (com.netease.nim.uikit, not served): a RecyclerView adapter with one cell,
 * inflated from the given layout, per item (the ADD tile or a member) of the (shared, not copied) list. */
package com.netease.nim.uikit.business.team.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.netease.nimlib.sdk.team.model.Team;

import java.util.ArrayList;
import java.util.List;

public class NewTeamMemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final int layoutResId;
    private final Team team;
    private List<TeamMemberAdapter.TeamMemberItem> data;

    public NewTeamMemberAdapter(RecyclerView recyclerView, int layoutResId, List<TeamMemberAdapter.TeamMemberItem> data, Team team) {
        this.layoutResId = layoutResId;
        this.team = team;
        this.data = data == null ? new ArrayList<TeamMemberAdapter.TeamMemberItem>() : data;
    }

    public void setNewData(List<TeamMemberAdapter.TeamMemberItem> data) {
        this.data = data == null ? new ArrayList<TeamMemberAdapter.TeamMemberItem>() : data;
        notifyDataSetChanged();
    }

    public List<TeamMemberAdapter.TeamMemberItem> getData() {
        return data;
    }

    public Team getTeam() {
        return team;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        return new RecyclerView.ViewHolder(view) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        holder.itemView.setTag(data.get(position));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}

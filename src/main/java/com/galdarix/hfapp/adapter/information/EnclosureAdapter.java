/*
 * Shows a list of attachments as rows with an icon loaded by Glide, the file name, and "see" and
 * "share" buttons. Tapping the row or the see button builds a preview URL from the entry's source
 * and path. That URL goes, with the file extension, to the EnclosureSeeListener given at
 * construction. The share button resolves the same path but hands it to ShareUtils without the
 * preview prefix. Source 1 paths go through MyOSSUtils.upDecodePath, source 2 paths are used as
 * they are, and any other source leaves the path empty.
 */
package com.galdarix.hfapp.adapter.information;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.sdk.android.oss.ClientException;
import com.bumptech.glide.Glide;
import com.galdarix.hfapp.R;
import com.galdarix.hfapp.bean.information.FilePathListEntity;
import com.galdarix.hfapp.local_utils.StringUtils;
import com.galdarix.hfapp.oss.MyOSSUtils;
import com.galdarix.hfapp.share.ShareUtils;

import java.util.List;

public class EnclosureAdapter extends RecyclerView.Adapter<EnclosureAdapter.InformationEnclosureViewHolder>{

    private Context mContext;
    /**
     * Held by reference, not copied; a null list is shown as zero rows by getItemCount.
     */
    private List<FilePathListEntity> filePathList;

    //重定向字符串前缀
    private String addUrl = "https://preview.example/getPreviewUrl?url=";

    /**
     * Extension of the last handled file name, overwritten by each enclosureSee and enclosureShare
     * call; for example "report.v2.pdf" gives "pdf".
     */
    private String suffix;

    public EnclosureAdapter(Context context,List<FilePathListEntity> mList, EnclosureSeeListener enclosureSeeListener){
        mContext = context;
        filePathList = mList;
        this.enclosureSeeListener = enclosureSeeListener;
    }

    /**
     * Receives the preview URL from both the row click and the see button.
     */
    private EnclosureSeeListener enclosureSeeListener;

    @NonNull
    @Override
    public InformationEnclosureViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false applies its layout params while leaving the
        // attach step to RecyclerView.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_enclosure,parent,false);
        return new InformationEnclosureViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull InformationEnclosureViewHolder holder, int position) {
        String iconUrl = filePathList.get(position).getIconUrl();
        // If the icon fails to load, Glide shows default_icon_to_enclosure instead.
        Glide.with(mContext)
                .load(iconUrl)
                .error(R.mipmap.default_icon_to_enclosure)
                .into(holder.ivEnclosure);

        String name = filePathList.get(position).getName();
        holder.tvEnclosureName.setText(name);

        String path = filePathList.get(position).getPath();

        // name, path and source are read here once per bind, so the click lambdas below act on
        // this row's values as they were at bind time.
        final int source = filePathList.get(position).getSource();

        holder.tvEnclosureSee.setOnClickListener(v -> {
            enclosureSee(source,name,path);
        });

        holder.tvEnclosureShare.setOnClickListener(v -> {
            enclosureShare(source,name,path);
        });

        // A tap anywhere on the row does the same as the see button.
        holder.itemView.setOnClickListener(v->{
            enclosureSee(source,name,path);
        });

    }

    /**
     * Resolves the path by source, puts the preview prefix in front and passes the result and the
     * extension to the listener.
     */
    private void enclosureSee(int source,String name,String path){
        String pathPrefix = "";

        // lastIndexOf picks the last dot, so "archive.tar.gz" gives "gz"; a name with no dot gives
        // index -1, and substring(0) returns the whole name.
        suffix = name.substring(name.lastIndexOf(".")+1);

        if(source == 1){
            // If decoding throws ClientException, no preview is opened.
            try {
                pathPrefix =  MyOSSUtils.getInstance().upDecodePath(mContext,path);
            } catch (ClientException e) {
                e.printStackTrace();
                return;
            }
        } else if(source == 2){
            // Source 2 paths need no resolving and are used as they are.
            pathPrefix = path;
        }

        // pathPrefix is appended as it is, so for a source other than 1 or 2 the URL is the prefix
        // alone.
        String url = addUrl+pathPrefix;

        if(StringUtils.isNotEmpty(url)){
            enclosureSeeListener.enclosureSee(url,suffix);
        }

    }

    /**
     * Resolves the path the same way as enclosureSee; on ClientException nothing is shared.
     */
    private void enclosureShare(int source,String name,String path){

        String pathPrefix = "";

        suffix = name.substring(name.lastIndexOf(".")+1);

        if(source == 1){
            try {
                pathPrefix =  MyOSSUtils.getInstance().upDecodePath(mContext,path);
            } catch (ClientException e) {
                e.printStackTrace();
                return;
            }
        } else if(source == 2){
            pathPrefix = path;
        }

        // Shares the resolved path without the preview prefix, with the file name passed as the
        // shared item's name.
        ShareUtils.getNetManager().share(mContext,"card_share",name,"",
                pathPrefix,null,false);

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        if (filePathList != null) {
            return filePathList.size();
        }
        return 0;
    }

    /**
     * Looks up the four child views once per inflated row, so binding only sets their values.
     */
    class InformationEnclosureViewHolder extends RecyclerView.ViewHolder{

        ImageView ivEnclosure;
        TextView tvEnclosureName;
        TextView tvEnclosureSee;
        TextView tvEnclosureShare;

        public InformationEnclosureViewHolder(@NonNull View itemView) {
            super(itemView);
            ivEnclosure = itemView.findViewById(R.id.iv_enclosure_icon);
            tvEnclosureName = itemView.findViewById(R.id.tv_enclosure_name);
            tvEnclosureSee = itemView.findViewById(R.id.tv_enclosure_see);
            tvEnclosureShare = itemView.findViewById(R.id.tv_enclosure_share);
        }
    }

}

/*
 * Shows the user's albums in a three-column drag-and-drop grid and lets the user open, create,
 * rename or delete them. loadAlbums fetches the list, and every create, rename or delete call
 * sends its response through applyAlbums. That method reads the response body as the full album
 * array and rebuilds the shared albums list that the grid adapter draws from. manageMode decides
 * whether a short tap renames or opens an album and whether delete badges show. Opening an album
 * hands its position and the whole list to GalleryFragment2.
 */
package com.elrolix.share.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.elrolix.share.Album;
import com.elrolix.share.GridItemHolder;
import com.elrolix.share.R;
import com.elrolix.share.libs.BaseActivity;
import com.elrolix.share.libs.ShareFragment;
import com.elrolix.share.libs.ShareManager;
import com.elrolix.share.main.MainActivity;
import com.elrolix.share.media.MediaItem;

import java.util.ArrayList;
import java.util.Calendar;

import f.a.a.e_2;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import bob.dndgridview.DNDGridView;

public class GalleryFragment extends ShareFragment
{
    DNDGridView gridView;
    ArrayList<Album> albums;
    bob.dndgridview.DNDAdapter adapter;

    /**
     * When true, taps rename instead of open and delete badges appear. onResume and the back key reset
     * it to false.
     */
    boolean manageMode=false;

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
    {
        // Inflates the menu that carries the manage and add items handled in
        // onOptionsItemSelected.
        inflater.inflate(R.menu.tab_to_select_albums,menu);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    )
    {
        // The toolbar is tinted with the activity's primary color and installed as the support
        // action bar, so the options menu below attaches to it.
        View rootView=inflateView(R.layout.albums_viewer,inflater,container);

        Toolbar toolbar=rootView.findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(activity.getPrimaryColor());
        activity.setSupportActionBar(toolbar);

        setHasOptionsMenu(true);

        albums=new ArrayList<>();
        // The progress shown here is dismissed only by a loadAlbums callback.
        showProgress();
        adapter=new bob.dndgridview.DNDAdapter(getActivity(),R.layout.item_alboum_v2)
        {
            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {

                final GridItemHolder holder;
                // A reused row keeps its GridItemHolder in the view tag, so the findViewById
                // lookups run once per inflated row. The data and both listeners are still rebound
                // on every call, so they capture the current position.
                if(convertView==null)
                {
                    convertView=View.inflate(getContext(),R.layout.item_alboum_v2,null);
                    holder=new GridItemHolder(position);

                    holder.thumbnail=convertView.findViewById(R.id.image);
                    holder.count=convertView.findViewById(R.id.count);
                    holder.title=convertView.findViewById(R.id.title);
                    holder.badge=convertView.findViewById(R.id.delete);

                    holder.container=convertView;

                    convertView.setTag(holder);
                }
                else
                {
                    holder= (GridItemHolder) convertView.getTag();
                }
                MediaItem mediaItem=albums.get(position).cover;
                // An album whose link came back as "null" has no cover MediaItem and gets the
                // not-found drawable instead.
                if(mediaItem!=null)
                {
                    activity.loadImageInto(
                            mediaItem,holder.thumbnail,
                            new com.bumptech.glide.request.RequestOptions().override(200,200).centerCrop(),
                            R.drawable.album_placeholder
                    );
                }
                else
                {
                    holder.thumbnail.setImageResource(R.drawable.image_not_found);
                }
                holder.title.setText(albums.get(position).title+"");
                holder.count.setText(albums.get(position).count+"");
                // The album whose id is "0" never gets a delete badge. It also ignores
                // rename taps, so this screen cannot remove or rename it.
                holder.badge.setVisibility(!albums.get(position).id.equals("0")&&manageMode? View.VISIBLE:View.GONE);
                holder.badge.setOnClickListener(new View.OnClickListener()
                {
                    @Override
                    public void onClick(View v)
                    {

                        // The badge asks for confirmation first. Only the positive button calls
                        // deleteAlbum, and the negative button simply closes the dialog.
                        androidx.appcompat.app.AlertDialog.Builder builder=new androidx.appcompat.app.AlertDialog.Builder(getActivity());
                        builder.setTitle(activity.coloredText(getString(R.string.id_752)));
                        builder.setMessage(activity.coloredTextWithColor(getString(R.string.id_753),R.color.text1));
                        builder.setPositiveButton(R.string.id_754,(di,i)->deleteAlbum(position,di,i));
                        builder.setNegativeButton(R.string.n16,null);
                        builder.show();
                    }
                    private void deleteAlbum(int position,DialogInterface di,int i)
                    {
                        showProgress();
                        // The delete response is read by applyAlbums as the new album array, so
                        // the grid refreshes from the server reply without a separate reload.
                        repository.deleteAlbum(userSession.getUserId(), albums.get(position).id).enqueue(new Callback<ResponseBody>()
                        {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
                            {
                                dismissProgress();
                                ShareManager.ApiResult result=ShareManager.parseResponse(response);

                                applyAlbums(result);
                            }
                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                dismissProgress();
                                // On a network failure the albums list and the grid stay
                                // unchanged, and only a short toast is shown.
                                e_2.c(activity, R.string.n8, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                });
                holder.container.setOnTouchListener(new View.OnTouchListener()
                {
                    // Holds the wall-clock time of the last ACTION_DOWN so ACTION_UP can measure
                    // how long the finger stayed down.
                    long downTime=0;

                    @Override
                    public boolean onTouch(View v, MotionEvent event)
                    {
                        switch (event.getAction())
                        {
                            case MotionEvent.ACTION_DOWN:
                                // ACTION_DOWN only records the time. Because onTouch returns
                                // false, the grid and its drag handling still receive every event.
                                downTime=Calendar.getInstance().getTimeInMillis();
                                break;

                            case MotionEvent.ACTION_UP:

                                // a tap shorter than two seconds renames the album in manage mode, otherwise opens it
                                if(Calendar.getInstance().getTimeInMillis()-downTime<2000)
                                {
                                    if(manageMode)
                                    {
                                        if(albums.get(position).id.equals("0"))
                                            return false;
                                        androidx.appcompat.app.AlertDialog.Builder builder=new androidx.appcompat.app.AlertDialog.Builder(getActivity());
                                        builder.setTitle(activity.coloredText(getString(R.string.id_755)));

                                        // The EditText is placed inside a RelativeLayout so that
                                        // its 20dp side margins and 10dp top margin take effect
                                        // inside the dialog.
                                        final EditText input=new EditText(getActivity());
                                        input.setHint(R.string.id_758);
                                        input.setInputType(InputType.TYPE_CLASS_TEXT);
                                        RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
                                        lp.setMargins(BaseActivity.dpToPx(20),BaseActivity.dpToPx(10),BaseActivity.dpToPx(20),0);
                                        input.setTypeface(androidx.core.content.res.ResourcesCompat.getFont(getActivity(), R.font.font1));
                                        input.setLayoutParams(lp);
                                        RelativeLayout layout=new RelativeLayout(getActivity());
                                        layout.addView(input);
                                        builder.setView(layout);
                                        builder.setPositiveButton(R.string.id_767,(di,i)->renameAlbum(input,position,di,i));
                                        builder.setNegativeButton(R.string.n16,null);
                                        builder.show();
                                    }
                                    else
                                    {
                                        // The receiving fragment gets the tapped index and the
                                        // entire serialized album list rather than a single album.
                                        // The cast requires the host activity to be a
                                        // MainActivity.
                                        Fragment fragment=new GalleryFragment2();
                                        Bundle bundle=new Bundle();
                                        bundle.putInt("position",position);
                                        bundle.putSerializable("albums",albums);
                                        fragment.setArguments(bundle);
                                        ((MainActivity)getActivity()).showFragment(fragment);
                                    }
                                }
                                break;

                        }
                        return false;
                    }

                    private void renameAlbum(EditText input,int position,DialogInterface di,int i)
                    {
                        String title=input.getText().toString();
                        // An empty title shows a toast and sends no request. The dialog still
                        // closes, so the user has to open it again to retry.
                        if(title.isEmpty())
                        {
                            e_2.g(getActivity(),R.string.id_780, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        showProgress();
                        // The request carries the album id taken from albums at this position when
                        // the button is pressed.
                        repository.renameAlbum(userSession.getUserId(), albums.get(position).id,title).enqueue(new Callback<ResponseBody>()
                        {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
                            {
                                dismissProgress();
                                ShareManager.ApiResult result=ShareManager.parseResponse(response);
                                applyAlbums(result);
                            }
                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t)
                            {
                                dismissProgress();
                                e_2.c(activity, R.string.n8, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }

                });

                // Runs on every getView call, so each rebound row is set up for dragging with its
                // current position.
                setupDrag(position,convertView);
                return convertView;
            }
        };
        gridView=findView(R.id.id_dndgridview);
        // applyAlbums needs the adapter attached here, so loadAlbums runs last.
        gridView.setNumColumns(3);
        gridView.setAdapter(adapter);
        loadAlbums();

        return rootView;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // The manage and add checks are independent ifs, and the call always falls through to the
        // superclass afterwards.
        if(item.getItemId()==R.id.manage)
        {
            // Manage mode toggles only when there are at least two albums. With one album, for
            // example only the album with id "0", which has no badge and ignores rename, a long
            // toast is shown instead.
            if(albums.size()>1)
            {
                manageMode=!manageMode;
                adapter.notifyDataSetChanged();
            }
            else
            {
                e_2.g(getActivity(),R.string.id_781, Toast.LENGTH_LONG).show();
            }
        }
        if(item.getItemId()==R.id.add)
        {
            androidx.appcompat.app.AlertDialog.Builder builder=new androidx.appcompat.app.AlertDialog.Builder(getActivity());
            builder.setTitle(activity.coloredText(getString(R.string.id_757)));

            final EditText input=new EditText(getActivity());
            input.setHint(R.string.id_758);
            input.setInputType(InputType.TYPE_CLASS_TEXT);
            RelativeLayout.LayoutParams lp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp.setMargins(BaseActivity.dpToPx(20),BaseActivity.dpToPx(10),BaseActivity.dpToPx(20),0);
            input.setTypeface(androidx.core.content.res.ResourcesCompat.getFont(getActivity(), R.font.font1));
            input.setLayoutParams(lp);
            RelativeLayout layout=new RelativeLayout(getActivity());
            layout.addView(input);
            builder.setView(layout);
            builder.setPositiveButton(R.string.id_768,(di,i)->createAlbum(input,di,i));
            builder.setNegativeButton(R.string.n16,null);
            builder.show();
        }
        return super.onOptionsItemSelected(item);
    }

    private void createAlbum(EditText input,DialogInterface di,int i)
    {
        String title=input.getText().toString();
        if(title.isEmpty())
        {
            e_2.i(getActivity(),getString(R.string.id_782), Toast.LENGTH_SHORT).show();
            return;
        }
        showProgress();
        // Unlike rename and delete, which pass the user id, creation sends the auth header and a
        // single "title" form pair.
        repository.createAlbum(authHeader,pairParam("title",title)).enqueue(new Callback<ResponseBody>()
        {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
            {
                dismissProgress();
                ShareManager.ApiResult result=ShareManager.parseResponse(response);

                applyAlbums(result);
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t)
            {
                dismissProgress();
                e_2.c(activity, R.string.n8, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Coming back to this screen always leaves manage mode and redraws the badges away.
        manageMode=false;
        adapter.notifyDataSetChanged();

        // The root view has to be focusable and focused, or the back key never reaches the
        // listener below.
        getView().setFocusableInTouchMode(true);
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener()
        {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event)
            {

                // Only ACTION_DOWN is handled, so one back press is acted on once, not again on
                // release.
                if (event.getAction() == KeyEvent.ACTION_DOWN)
                    switch (keyCode)
                    {

                        case KeyEvent.KEYCODE_BACK:
                            if(manageMode)
                            {
                                manageMode=false;
                                adapter.notifyDataSetChanged();
                                // Returning true consumes back while in manage mode. Any other
                                // key, or back outside manage mode, returns false and is handled
                                // normally.
                                return true;
                            }

                    }
                return false;
            }
        });
    }

    @Override
    public void onAlbumUpdate(String message)
    {
        super.onAlbumUpdate(message);
        // Any album update notice re-fetches the whole list from the server.
        loadAlbums();
    }

    public void loadAlbums()
    {
        repository.getAlbums(userSession.getUserId()).enqueue(new Callback<ResponseBody>()
        {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response)
            {
                // A response that arrives when getActivity() is null or reports destroyed is dropped without
                // touching the views.
                if(getActivity()==null||getActivity().isDestroyed())
                    return;

                dismissProgress();
                ShareManager.ApiResult result=ShareManager.parseResponse(response);
                applyAlbums(result);


                // After 1.5 seconds, the image view of the grid's first visible child is passed to
                // loadGallerySpot on the main thread.
                Handler handler=new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        try
                        {
                            MainActivity context=(MainActivity)getActivity();

                            if(context!=null)
                            {
                                try
                                {
                                    // getChildAt(0) returns null when the grid has no children.
                                    // The resulting exception is caught and loadGallerySpot is
                                    // called with null instead.
                                    context.loadGallerySpot(gridView.getChildAt(0).findViewById(R.id.image));
                                }
                                catch (Exception e)
                                {
                                    context.loadGallerySpot(null);
                                }

                            }
                        }
                        catch (Exception e){}

                    }
                },1500);

            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t)
            {
                // This failure path has no check on the activity's state, unlike onResponse.
                dismissProgress();
                e_2.c(activity, R.string.n8, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void applyAlbums(ShareManager.ApiResult result)
    {
        try
        {
            // The list is emptied only after the success check. A failed result keeps it as the grid
            // shows it and shows result.message as a toast. A JSON error partway keeps only the
            // albums parsed so far.
            if(result.success)
            {
                albums.clear();
                JSONArray array=new JSONArray(result.message);
                for(int i=0;i<array.length();i++)
                {
                    JSONObject jsonObject=array.getJSONObject(i);
                    // A cover is present only when "link" is not the literal string "null". For
                    // example, {"id":"5","title":"Trips","link":"null","count":3} becomes an Album
                    // with a null cover, which later draws the not-found image.
                    boolean noCover=jsonObject.getString("link").equals("null");
                    albums.add(new Album(
                            jsonObject.getString("id"),
                            jsonObject.getString("title"),
                            noCover?null:new MediaItem(jsonObject.getJSONObject("link")),
                            jsonObject.getInt("count")
                    ));
                }
                // The adapter receives this same albums list, which getView also indexes directly.
                adapter.setItems(albums);
                adapter.notifyDataSetChanged();
            }
            else
            {
                e_2.e(getActivity(), result.message, Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e)
        {
            // A parse error is only logged. No toast is shown and the adapter is not told to
            // redraw.
            e.printStackTrace();
        }
    }

}

/*
 * Serializable detail of one live item. Ids, text, counters and flags sit in private fields with
 * getters and setters, while tag and style_type are public fields that are read and written
 * directly. video and stream are separate lists of LiveCommonEntity, and tag holds LiveTab entries
 * that pair a title with an int type. starttime is a long and starttimeformat is a separate
 * String, and since nothing here derives one from the other, both must be set.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;
import java.util.List;

public class LiveDetailItem implements Serializable
{
   /**
    * Inner (non-static) class, so creating a LiveTab needs an enclosing LiveDetailItem instance,
    * and each LiveTab keeps a hidden reference to it. Serializing a LiveTab therefore also
    * serializes that outer item.
    */
   public class LiveTab implements Serializable{
        public String title;
        public int type;
    }
    
   /**
    * Held at 1 so that field changes do not break reading older serialized forms: removed fields
    * are skipped and new ones take their defaults.
    */
   private static final long serialVersionUID = 1L;
   private int liveid;
   private String desc;
   private int share;
   private String staturl;
   private List<LiveCommonEntity> video;
   private List<LiveCommonEntity> stream;
   /**
    * Public field with no accessor pair, so bean introspection sees no tag property, and code
    * reaches the list only through the field itself.
    */
   public List<LiveTab> tag;

   private String shareurl;
   private int digg;
   private String thumb;
   private String title;
   /**
    * barrage, status, digg, share and pv are ints that read 0 until set, and no range is enforced
    * on them.
    */
   private int barrage;
   private int status;
   private String keyword;
   private String related;
   private int pv;
   /**
    * Separate boolean from the related String, so setting related does not change this flag.
    */
   private boolean hasrelated;
   /**
    * A long, so values beyond int range fit, but the unit is not fixed by this class.
    */
   private long starttime;
   private String contentid;
   private String starttimeformat;
   /**
    * Public int like tag, read and written directly, and 0 until assigned.
    */
   public int style_type;
   
   /**
    *@return  liveid类型：int
    */
   public int getLiveid()
   {
       return liveid;
   }
   /**
    *@param liveid类型：int
    */
   public void setLiveid(int liveid)
   {
       this.liveid = liveid;
   }
   /**
    *@return  desc类型：String
    */
   public String getDesc()
   {
       return desc;
   }
   /**
    *@param desc类型：String
    */
   public void setDesc(String desc)
   {
       this.desc = desc;
   }
   /**
    *@return  share类型：int
    */
   public int getShare()
   {
       return share;
   }
   /**
    *@param share类型：int
    */
   public void setShare(int share)
   {
       this.share = share;
   }
   /**
    *@return  staturl类型：String
    */
   public String getStaturl()
   {
       return staturl;
   }
   /**
    *@param staturl类型：String
    */
   public void setStaturl(String staturl)
   {
       this.staturl = staturl;
   }
   /**
    *@return  video类型：List<LiveCommonEntity>
    */
   public List<LiveCommonEntity> getVideo()
   {
       return video;
   }
   /**
    *@param video类型：List<LiveCommonEntity>
    */
   public void setVideo(List<LiveCommonEntity> video)
   {
       this.video = video;
   }
   /**
    *@return  stream类型：List<LiveCommonEntity>
    */
   public List<LiveCommonEntity>  getStream()
   {
       return stream;
   }
   /**
    *@param stream类型：List<LiveCommonEntity>
    */
   public void setStream(List<LiveCommonEntity>  stream)
   {
       this.stream = stream;
   }
  
   /**
    *@return  shareurl类型：String
    */
   public String getShareurl()
   {
       return shareurl;
   }
   /**
    *@param shareurl类型：String
    */
   public void setShareurl(String shareurl)
   {
       this.shareurl = shareurl;
   }
   /**
    *@return  digg类型：int
    */
   public int getDigg()
   {
       return digg;
   }
   /**
    *@param digg类型：int
    */
   public void setDigg(int digg)
   {
       this.digg = digg;
   }
   /**
    *@return  thumb类型：String
    */
   public String getThumb()
   {
       return thumb;
   }
   /**
    *@param thumb类型：String
    */
   public void setThumb(String thumb)
   {
       this.thumb = thumb;
   }
   /**
    *@return  title类型：String
    */
   public String getTitle()
   {
       return title;
   }
   /**
    *@param title类型：String
    */
   public void setTitle(String title)
   {
       this.title = title;
   }
   /**
    *@return  barrage类型：int
    */
   public int getBarrage()
   {
       return barrage;
   }
   /**
    *@param barrage类型：int
    */
   public void setBarrage(int barrage)
   {
       this.barrage = barrage;
   }
   /**
    *@return  status类型：int
    */
   public int getStatus()
   {
       return status;
   }
   /**
    *@param status类型：int
    */
   public void setStatus(int status)
   {
       this.status = status;
   }
   /**
    *@return  keyword类型：String
    */
   public String getKeyword()
   {
       return keyword;
   }
   /**
    *@param keyword类型：String
    */
   public void setKeyword(String keyword)
   {
       this.keyword = keyword;
   }
   /**
    *@return  related类型：String
    */
   public String getRelated()
   {
       return related;
   }
   /**
    *@param related类型：String
    */
   public void setRelated(String related)
   {
       this.related = related;
   }
   /**
    *@return  pv类型：int
    */
   public int getPv()
   {
       return pv;
   }
   /**
    *@param pv类型：int
    */
   public void setPv(int pv)
   {
       this.pv = pv;
   }
   /**
    *@return  hasrelated类型：boolean
    */
   public boolean isHasrelated()
   {
       return hasrelated;
   }
   /**
    *@param hasrelated类型：boolean
    */
   public void setHasrelated(boolean hasrelated)
   {
       this.hasrelated = hasrelated;
   }
   /**
    *@return  starttime类型：long
    */
   public long getStarttime()
   {
       return starttime;
   }
   /**
    *@param starttime类型：long
    */
   public void setStarttime(long starttime)
   {
       this.starttime = starttime;
   }
   /**
    *@return  contentid类型：String
    */
   public String getContentid()
   {
       return contentid;
   }
   /**
    *@param contentid类型：String
    */
   public void setContentid(String contentid)
   {
       this.contentid = contentid;
   }
   public String getStarttimeformat() {
       return starttimeformat;
   }
   public void setStarttimeformat(String starttimeformat) {
       this.starttimeformat = starttimeformat;
   }
}

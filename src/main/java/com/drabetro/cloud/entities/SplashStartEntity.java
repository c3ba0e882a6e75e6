/*
 * Holds a tree of plain data objects that can be serialized. The root keeps nine sections, and
 * each section is a non-static inner class that nests further inner classes down to leaves of
 * strings, ints and booleans. Data goes in only through setters and comes out only through
 * getters, with no validation, copying or derived values, so every getter returns what was last
 * set, or null, 0 or false if nothing was. Because every nested class is an inner class, each one
 * is created from an enclosing instance, as in root.new Config() and then config.new Global(), and
 * keeps a hidden link to that creator.
 */
package com.drabetro.cloud.entities;

import java.io.Serializable;

/**
 * Root of the tree. Its nine fields are independent sections, and any of them may be null if never
 * set. With Java serialization, writing this object also writes every non-null section and every
 * object reachable from it. Each section shown here is an inner class whose enclosing instance is
 * a root, so writing a section alone also writes the root that created it.
 */
public class SplashStartEntity implements Serializable {
    /**
     * Fixed stream version for Java serialization. A stream written under one value can't be read
     * into a class that declares another, so change it only when the field layout stops being
     * compatible with stored data.
     */
    private static final long serialVersionUID = 1L;
    private About about;
    private Api api;
    private ChangYan changyan;
    private Config config;
    private Display display;
    private Launch launch;
    private SuperSetting supersetting;
    private SysComment sysComment;
    /**
     * The field is named thirdapp, while its type is the last inner class in this file. The
     * accessors follow the field name, so bean introspection reports the property as thirdapp, not
     * as the type's name.
     */
    private Umeng thirdapp;

    /**
     * Returns the stored reference itself, not a copy, so changes made through the result are seen
     * by every holder of this root. It is null until setAbout runs.
     */
    public About getAbout() {
        return this.about;
    }

    public Api getApi() {
        return this.api;
    }

    public ChangYan getChangyan() {
        return this.changyan;
    }

    /**
     * No getter here substitutes a default. A chained read such as
     * getConfig().getGlobal().getNav().getTitle() throws NullPointerException at the first section
     * that was never set, so callers must check each level.
     */
    public Config getConfig() {
        return this.config;
    }

    public Display getDisplay() {
        return this.display;
    }

    public Launch getLaunch() {
        return this.launch;
    }

    public SuperSetting getSupersetting() {
        return this.supersetting;
    }

    public SysComment getSysComment() {
        return this.sysComment;
    }

    public Umeng getThirdapp() {
        return this.thirdapp;
    }

    /**
     * Stores the argument as given, null included, which clears the section. Nothing checks that
     * the About was created from this root. One built as otherRoot.new About() can be set here and
     * still holds its hidden link to otherRoot, and Java serialization would write otherRoot along
     * with it.
     */
    public void setAbout(About about) {
        this.about = about;
    }

    public void setApi(Api api) {
        this.api = api;
    }

    public void setChangyan(ChangYan changyan) {
        this.changyan = changyan;
    }

    public void setConfig(Config config) {
        this.config = config;
    }

    public void setDisplay(Display display) {
        this.display = display;
    }

    public void setLaunch(Launch launch) {
        this.launch = launch;
    }

    public void setSupersetting(SuperSetting supersetting) {
        this.supersetting = supersetting;
    }

    public void setSysComment(SysComment sysComment) {
        this.sysComment = sysComment;
    }

    public void setThirdapp(Umeng thirdapp) {
        this.thirdapp = thirdapp;
    }

    /**
     * Holds a version string and a group of address strings. As an inner class it is created
     * through a root, e.g. root.new Api(). That makes the root its enclosing instance, whether or
     * not setApi is later called on the same root.
     */
    public class Api implements Serializable {
        private static final long serialVersionUID = 1L;
        private Url url;
        /**
         * Stored as free text, never parsed, so a value such as 2.1 comes back exactly as set and
         * is never compared numerically here.
         */
        private String version;

        public Url getUrl() {
            return this.url;
        }

        public String getVersion() {
            return this.version;
        }

        /**
         * Keeps the passed Url by reference. A Url created from a different Api can be stored, and
         * it stays linked to the Api that created it.
         */
        public void setUrl(Url url) {
            this.url = url;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        /**
         * Nine independent string slots, each null until set. None is parsed or checked, so
         * whatever text is set comes back unchanged from the matching getter. Being inner to Api,
         * an instance is made with api.new Url(), which ties it to that Api and, through it, to a
         * root.
         */
        public class Url implements Serializable {
            private static final long serialVersionUID = 1L;
            private String app;
            private String article;
            private String count;
            private String digg;
            private String gallery;
            private String menu;
            private String menudata;
            private String search;
            /**
             * Like the other eight slots, this is plain text. An empty string and null are kept
             * apart, since nothing here normalises one into the other.
             */
            private String start;

            public String getApp() {
                return this.app;
            }

            public String getArticle() {
                return this.article;
            }

            public String getCount() {
                return this.count;
            }

            public String getDigg() {
                return this.digg;
            }

            public String getGallery() {
                return this.gallery;
            }

            public String getMenu() {
                return this.menu;
            }

            public String getMenudata() {
                return this.menudata;
            }

            public String getSearch() {
                return this.search;
            }

            public String getStart() {
                return this.start;
            }

            public void setApp(String app) {
                this.app = app;
            }

            public void setArticle(String article) {
                this.article = article;
            }

            public void setCount(String count) {
                this.count = count;
            }

            public void setDigg(String digg) {
                this.digg = digg;
            }

            public void setGallery(String gallery) {
                this.gallery = gallery;
            }

            public void setMenu(String menu) {
                this.menu = menu;
            }

            public void setMenudata(String menudata) {
                this.menudata = menudata;
            }

            public void setSearch(String search) {
                this.search = search;
            }

            public void setStart(String start) {
                this.start = start;
            }
        }
    }

    /**
     * Groups an appkey list with single cdn, comment, domain, global, hello_ar and transcode
     * objects and a version string. Each member type except the list is an inner class of Config,
     * so it is created as config.new CDN() and so on.
     */
    public class Config implements Serializable {
        private static final long serialVersionUID = 1L;
        /**
         * Written as java.util.List because the file imports only Serializable. Inside
         * Display.Layout the simple name List means the nested Layout.List class, so writing List
         * there would name a different type.
         */
        private java.util.List<Appkey> appkey;
        private CDN cdn;
        private Comment comment;
        /**
         * The type keeps the spelling Domian while the field and accessors use domain. The bean
         * property is therefore domain, and renaming the type alone does not change it.
         */
        private Domian domain;
        private Global global;
        /**
         * The property name keeps the underscore because bean naming takes the text after get or
         * set, so getHello_ar and setHello_ar give the property hello_ar.
         */
        private AR hello_ar;
        private Transcode transcode;
        private String version;

        /**
         * Returns the same list object that was set, so adding or removing entries through the
         * result changes this Config. It is null until setAppkey runs, and an empty list stays
         * empty rather than turning into null.
         */
        public java.util.List<Appkey> getAppkey() {
            return this.appkey;
        }

        public CDN getCdn() {
            return this.cdn;
        }

        public Comment getComment() {
            return this.comment;
        }

        public Domian getDomain() {
            return this.domain;
        }

        public Global getGlobal() {
            return this.global;
        }

        public AR getHello_ar() {
            return this.hello_ar;
        }

        public Transcode getTranscode() {
            return this.transcode;
        }

        public String getVersion() {
            return this.version;
        }

        /**
         * Takes the caller's list by reference, so later changes the caller makes to that list
         * show through getAppkey as well.
         */
        public void setAppkey(java.util.List<Appkey> appkey) {
            this.appkey = appkey;
        }

        public void setCdn(CDN cdn) {
            this.cdn = cdn;
        }

        public void setComment(Comment comment) {
            this.comment = comment;
        }

        public void setDomain(Domian domain) {
            this.domain = domain;
        }

        public void setGlobal(Global global) {
            this.global = global;
        }

        public void setHello_ar(AR hello_ar) {
            this.hello_ar = hello_ar;
        }

        public void setTranscode(Transcode transcode) {
            this.transcode = transcode;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        /**
         * Holds two lists, auth_domain and kit, next to a single nav and slide. Their element
         * types are inner classes of Global, so each list entry is created as global.new Kit() or
         * global.new AuthDomain() from some Global instance.
         */
        public class Global implements Serializable {
            private static final long serialVersionUID = 1L;
            private java.util.List<AuthDomain> auth_domain;
            private java.util.List<Kit> kit;
            private Nav nav;
            private Slide slide;

            /**
             * Property name auth_domain keeps its underscore under bean naming. The list is
             * returned by reference, with no copy or empty-list default.
             */
            public java.util.List<AuthDomain> getAuth_domain() {
                return this.auth_domain;
            }

            public java.util.List<Kit> getKit() {
                return this.kit;
            }

            public Nav getNav() {
                return this.nav;
            }

            public Slide getSlide() {
                return this.slide;
            }

            public void setAuth_domain(java.util.List<AuthDomain> auth_domain) {
                this.auth_domain = auth_domain;
            }

            public void setKit(java.util.List<Kit> kit) {
                this.kit = kit;
            }

            public void setNav(Nav nav) {
                this.nav = nav;
            }

            public void setSlide(Slide slide) {
                this.slide = slide;
            }

            /**
             * Wraps one int that reads 0 when never set, so an unset number can't be told apart
             * from an explicit 0.
             */
            public class Slide implements Serializable {
                private static final long serialVersionUID = 1L;
                private int number;

                public int getNumber() {
                    return this.number;
                }

                public void setNumber(int number) {
                    this.number = number;
                }
            }

            /**
             * A single url string per entry. Nothing checks duplicate or empty entries in the
             * enclosing list, so all of them are kept as given.
             */
            public class AuthDomain implements Serializable {
                private static final long serialVersionUID = 1L;
                private String url;

                public String getUrl() {
                    return this.url;
                }

                public void setUrl(String url) {
                    this.url = url;
                }
            }

            /**
             * Each entry pairs an int key with icon and name strings. Keys are not checked for
             * uniqueness within the kit list, so two entries with key 3 both stay, in list order.
             */
            public class Kit implements Serializable {
                private static final long serialVersionUID = 1L;
                private String icon;
                private int key;
                private String name;

                public String getIcon() {
                    return this.icon;
                }

                public int getKey() {
                    return this.key;
                }

                public String getName() {
                    return this.name;
                }

                public void setIcon(String icon) {
                    this.icon = icon;
                }

                public void setKey(int key) {
                    this.key = key;
                }

                public void setName(String name) {
                    this.name = name;
                }
            }

            /**
             * Holds two image references, logo and colorfulLogo, each with an int width and height
             * that read 0 until set, plus display and title strings. Nothing links a size to its
             * image, so setting a new logo leaves the old logo_width and logo_height in place.
             */
            public class Nav implements Serializable {
                private static final long serialVersionUID = 1L;
                private String colorfulLogo;
                private int colorfulLogo_height;
                private int colorfulLogo_width;
                /**
                 * A string, not a boolean, so any value is stored unchecked and returned exactly
                 * as set.
                 */
                private String display;
                private String logo;
                private int logo_height;
                private int logo_width;
                private String title;

                public String getColorfulLogo() {
                    return this.colorfulLogo;
                }

                /**
                 * Property colorfulLogo_height under bean naming, because the text after get is
                 * decapitalised only at its first letter, giving colorfulLogo_height.
                 */
                public int getColorfulLogo_height() {
                    return this.colorfulLogo_height;
                }

                public int getColorfulLogo_width() {
                    return this.colorfulLogo_width;
                }

                public String getDisplay() {
                    return this.display;
                }

                public String getLogo() {
                    return this.logo;
                }

                public int getLogo_height() {
                    return this.logo_height;
                }

                public int getLogo_width() {
                    return this.logo_width;
                }

                public String getTitle() {
                    return this.title;
                }

                public void setColorfulLogo(String colorfulLogo) {
                    this.colorfulLogo = colorfulLogo;
                }

                public void setColorfulLogo_height(int colorfulLogo_height) {
                    this.colorfulLogo_height = colorfulLogo_height;
                }

                public void setColorfulLogo_width(int colorfulLogo_width) {
                    this.colorfulLogo_width = colorfulLogo_width;
                }

                public void setDisplay(String display) {
                    this.display = display;
                }

                public void setLogo(String logo) {
                    this.logo = logo;
                }

                public void setLogo_height(int logo_height) {
                    this.logo_height = logo_height;
                }

                public void setLogo_width(int logo_width) {
                    this.logo_width = logo_width;
                }

                public void setTitle(String title) {
                    this.title = title;
                }
            }
        }

        /**
         * Unlike the string version fields elsewhere in this tree, this version is an int, so it
         * reads 0 until set.
         */
        public class Transcode implements Serializable {
            private static final long serialVersionUID = 1L;
            private int version;

            public int getVersion() {
                return this.version;
            }

            public void setVersion(int version) {
                this.version = version;
            }
        }

        /**
         * Two independent strings, url and wapurl. Setting one never changes the other, so both
         * must be set to keep them in step.
         */
        public class Domian implements Serializable {
            private static final long serialVersionUID = 1L;
            private String url;
            private String wapurl;

            public String getUrl() {
                return this.url;
            }

            public String getWapurl() {
                return this.wapurl;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public void setWapurl(String wapurl) {
                this.wapurl = wapurl;
            }
        }

        /**
         * A single gateway string that is neither parsed nor checked for form.
         */
        public class CDN implements Serializable {
            private static final long serialVersionUID = 1L;
            private String gateway;

            public String getGateway() {
                return this.gateway;
            }

            public void setGateway(String gateway) {
                this.gateway = gateway;
            }
        }

        /**
         * The boolean islogin reads false until set, and type is free text. The getter is named
         * isIslogin, which bean introspection maps back to the property islogin.
         */
        public class Comment implements Serializable {
            private static final long serialVersionUID = 1L;
            private boolean islogin;
            private String type;

            public String getType() {
                return this.type;
            }

            /**
             * The is prefix is allowed only because the field is a primitive boolean. A boxed
             * Boolean would need a get-prefixed getter under bean rules.
             */
            public boolean isIslogin() {
                return this.islogin;
            }

            public void setIslogin(boolean islogin) {
                this.islogin = islogin;
            }

            public void setType(String type) {
                this.type = type;
            }
        }

        /**
         * One entry of the appkey list. Its int index is set per entry and never checked against
         * the entry's position in the list, so an entry with index 2 may sit first.
         */
        public class Appkey implements Serializable {
            private static final long serialVersionUID = 1L;
            private String appid;
            private String appkey;
            private String appsecret;
            private int index;
            private String name;
            /**
             * Property name redirect_url keeps the underscore. The value is plain text and is
             * never parsed as an address here.
             */
            private String redirect_url;

            public String getAppid() {
                return this.appid;
            }

            public String getAppkey() {
                return this.appkey;
            }

            public String getAppsecret() {
                return this.appsecret;
            }

            public int getIndex() {
                return this.index;
            }

            public String getName() {
                return this.name;
            }

            public String getRedirect_url() {
                return this.redirect_url;
            }

            public void setAppid(String appid) {
                this.appid = appid;
            }

            public void setAppkey(String appkey) {
                this.appkey = appkey;
            }

            public void setAppsecret(String appsecret) {
                this.appsecret = appsecret;
            }

            public void setIndex(int index) {
                this.index = index;
            }

            public void setName(String name) {
                this.name = name;
            }

            public void setRedirect_url(String redirect_url) {
                this.redirect_url = redirect_url;
            }
        }

        /**
         * Exposes five public String fields with no accessors and no declared serialVersionUID.
         * Code reads and writes the fields directly, and Java serialization computes this class's
         * stream version from its shape, so adding, removing or renaming a member changes that
         * computed version.
         */
        public class AR implements Serializable {
            public String APIKey;
            public String APISecret;
            public String CRSAppid;
            public String CloudURLClientEnd;
            public String SenseLicenseKey;
        }
    }

    /**
     * Pairs a single ad with a poster list of the same Ad type, plus a platform object and a
     * version string. An Ad built for the ad slot can be put into poster without conversion, as
     * long as it was created from some Launch.
     */
    public class Launch implements Serializable {
        private static final long serialVersionUID = 1L;
        private Ad ad;
        private PlatForm platform;
        private java.util.List<Ad> poster;
        private String version;

        public Ad getAd() {
            return this.ad;
        }

        public PlatForm getPlatform() {
            return this.platform;
        }

        /**
         * Returns the list as stored, so entries added through it appear in this Launch. It is
         * null when never set.
         */
        public java.util.List<Ad> getPoster() {
            return this.poster;
        }

        public String getVersion() {
            return this.version;
        }

        public void setAd(Ad ad) {
            this.ad = ad;
        }

        public void setPlatform(PlatForm platform) {
            this.platform = platform;
        }

        public void setPoster(java.util.List<Ad> poster) {
            this.poster = poster;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        /**
         * Wraps one image string. It is an inner class of Launch, so it is created as launch.new
         * PlatForm().
         */
        public class PlatForm implements Serializable {
            private static final long serialVersionUID = 1L;
            private String image;

            public String getImage() {
                return this.image;
            }

            public void setImage(String image) {
                this.image = image;
            }
        }

        /**
         * Describes one ad or poster entry with int ids, strings and two booleans. Only has_ident
         * starts at true; the other fields start at 0, false or null.
         */
        public class Ad implements Serializable {
            private static final long serialVersionUID = 1L;
            private int appid;
            private int contentid;
            private String image;
            /**
             * The only instance field in this tree with an initializer. A newly constructed Ad
             * reports true until setHas_ident(false) is called. Java deserialization skips this
             * initializer and restores whatever value was written instead.
             */
            private boolean has_ident = true;
            /**
             * An int rather than a boolean, so any number can be stored. Unset it reads 0.
             */
            private int is_skip;
            private String link_type;
            private int poster_id;
            private String source;
            private boolean state;
            /**
             * Plain int that reads 0 until set. No unit or range is applied in this class.
             */
            private int time;
            private String title;
            private String url;

            public int getAppid() {
                return this.appid;
            }

            public int getContentid() {
                return this.contentid;
            }

            public String getImage() {
                return this.image;
            }

            public int getIs_skip() {
                return this.is_skip;
            }

            public String getLink_type() {
                return this.link_type;
            }

            public int getPoster_id() {
                return this.poster_id;
            }

            public String getSource() {
                return this.source;
            }

            public int getTime() {
                return this.time;
            }

            public String getTitle() {
                return this.title;
            }

            public String getUrl() {
                return this.url;
            }

            /**
             * Reads the has_ident field, so a fresh Ad returns true here even if no setter was
             * ever called.
             */
            public boolean isHas_ident() {
                return this.has_ident;
            }

            /**
             * Returns the state flag, false until set. The is prefix gives the bean property
             * state.
             */
            public boolean isState() {
                return this.state;
            }

            public void setAppid(int appid) {
                this.appid = appid;
            }

            public void setContentid(int contentid) {
                this.contentid = contentid;
            }

            public void setHas_ident(boolean has_ident) {
                this.has_ident = has_ident;
            }

            public void setImage(String image) {
                this.image = image;
            }

            public void setIs_skip(int is_skip) {
                this.is_skip = is_skip;
            }

            public void setLink_type(String link_type) {
                this.link_type = link_type;
            }

            public void setPoster_id(int poster_id) {
                this.poster_id = poster_id;
            }

            public void setSource(String source) {
                this.source = source;
            }

            public void setState(boolean state) {
                this.state = state;
            }

            public void setTime(int time) {
                this.time = time;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public void setUrl(String url) {
                this.url = url;
            }
        }
    }

    /**
     * Combines a layout, a style and a version string. Layout and Style do not read each other, so
     * either can be replaced alone.
     */
    public class Display implements Serializable {
        private static final long serialVersionUID = 1L;
        private Layout layout;
        private Style style;
        private String version;

        public Layout getLayout() {
            return this.layout;
        }

        public Style getStyle() {
            return this.style;
        }

        public String getVersion() {
            return this.version;
        }

        public void setLayout(Layout layout) {
            this.layout = layout;
        }

        public void setStyle(Style style) {
            this.style = style;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        /**
         * Holds content, list, model and nav, each its own inner class type. Several of these
         * names repeat elsewhere in the tree as different types.
         */
        public class Layout implements Serializable {
            private static final long serialVersionUID = 1L;
            private Content content;
            /**
             * List here means the nested Layout.List declared below, not java.util.List. It holds
             * a single key and name, not a collection.
             */
            private List list;
            private Model model;
            private Nav nav;

            public Content getContent() {
                return this.content;
            }

            public List getList() {
                return this.list;
            }

            public Model getModel() {
                return this.model;
            }

            public Nav getNav() {
                return this.nav;
            }

            public void setContent(Content content) {
                this.content = content;
            }

            public void setList(List list) {
                this.list = list;
            }

            public void setModel(Model model) {
                this.model = model;
            }

            public void setNav(Nav nav) {
                this.nav = nav;
            }

            /**
             * Builds text from the four fields in the order list, model, nav, content. Only List
             * overrides toString, so the others print as null or as the default class-and-hash
             * text. For example, a Layout with only list set to key 2 and name grid prints Layout
             * [list=List [key=2, name=grid], model=null, nav=null, content=null].
             */
            public String toString() {
                return "Layout [list=" + this.list + ", model=" + this.model + ", nav=" + this.nav + ", content=" + this
                        .content + "]";
            }

            /**
             * Six named slots, each holding its own inner class with an int key and a name. The
             * classes share that shape but are different types, so a Content.Article can't go
             * where a Model.Article is expected.
             */
            public class Content implements Serializable {
                private static final long serialVersionUID = 1L;
                private Article article;
                private Gallery gallery;
                private Link link;
                private Live live;
                private Special special;
                private Video video;

                public Article getArticle() {
                    return this.article;
                }

                public Gallery getGallery() {
                    return this.gallery;
                }

                public Link getLink() {
                    return this.link;
                }

                public Live getLive() {
                    return this.live;
                }

                public Special getSpecial() {
                    return this.special;
                }

                public Video getVideo() {
                    return this.video;
                }

                public void setArticle(Article article) {
                    this.article = article;
                }

                public void setGallery(Gallery gallery) {
                    this.gallery = gallery;
                }

                public void setLink(Link link) {
                    this.link = link;
                }

                public void setLive(Live live) {
                    this.live = live;
                }

                public void setSpecial(Special special) {
                    this.special = special;
                }

                public void setVideo(Video video) {
                    this.video = video;
                }

                /**
                 * Same key and name shape as its siblings. Content holds no field of this type,
                 * and the name AD resolves to this class only inside Content.
                 */
                public class AD implements Serializable {
                    private static final long serialVersionUID = 1L;
                    private int key;
                    private String name;

                    public int getKey() {
                        return this.key;
                    }

                    public String getName() {
                        return this.name;
                    }

                    public void setKey(int key) {
                        this.key = key;
                    }

                    public void setName(String name) {
                        this.name = name;
                    }
                }

                /**
                 * As in every key and name class here, key reads 0 and name reads null until set.
                 * Neither is checked against the other.
                 */
                public class Article implements Serializable {
                    private static final long serialVersionUID = 1L;
                    private int key;
                    private String name;

                    public int getKey() {
                        return this.key;
                    }

                    public String getName() {
                        return this.name;
                    }

                    public void setKey(int key) {
                        this.key = key;
                    }

                    public void setName(String name) {
                        this.name = name;
                    }
                }

                public class Gallery implements Serializable {
                    private static final long serialVersionUID = 1L;
                    private int key;
                    private String name;

                    public int getKey() {
                        return this.key;
                    }

                    public String getName() {
                        return this.name;
                    }

                    public void setKey(int key) {
                        this.key = key;
                    }

                    public void setName(String name) {
                        this.name = name;
                    }
                }

                public class Link implements Serializable {
                    private static final long serialVersionUID = 1L;
                    private int key;
                    private String name;

                    public int getKey() {
                        return this.key;
                    }

                    public String getName() {
                        return this.name;
                    }

                    public void setKey(int key) {
                        this.key = key;
                    }

                    public void setName(String name) {
                        this.name = name;
                    }
                }

                public class Live implements Serializable {
                    private static final long serialVersionUID = 1L;
                    private int key;
                    private String name;

                    public int getKey() {
                        return this.key;
                    }

                    public String getName() {
                        return this.name;
                    }

                    public void setKey(int key) {
                        this.key = key;
                    }

                    public void setName(String name) {
                        this.name = name;
                    }
                }

                public class Special implements Serializable {
                    private static final long serialVersionUID = 1L;
                    private int key;
                    private String name;

                    public int getKey() {
                        return this.key;
                    }

                    public String getName() {
                        return this.name;
                    }

                    public void setKey(int key) {
                        this.key = key;
                    }

                    public void setName(String name) {
                        this.name = name;
                    }
                }

                public class Video implements Serializable {
                    private static final long serialVersionUID = 1L;
                    private int key;
                    private String name;

                    public int getKey() {
                        return this.key;
                    }

                    public String getName() {
                        return this.name;
                    }

                    public void setKey(int key) {
                        this.key = key;
                    }

                    public void setName(String name) {
                        this.name = name;
                    }
                }
            }

            /**
             * Its toString output, e.g. List [key=3, name=top] for key 3 and name top, is the text
             * embedded in Layout's toString.
             */
            public class List implements Serializable {
                private static final long serialVersionUID = 1L;
                private int key;
                private String name;

                public int getKey() {
                    return this.key;
                }

                public String getName() {
                    return this.name;
                }

                public void setKey(int key) {
                    this.key = key;
                }

                public void setName(String name) {
                    this.name = name;
                }

                /**
                 * Concatenates the key and name directly, so a null name shows as the text null,
                 * as in List [key=0, name=null].
                 */
                public String toString() {
                    return "List [key=" + this.key + ", name=" + this.name + "]";
                }
            }

            /**
             * Nine slots of key and name pairs, three more than Content (ad, audio and vote), each
             * its own inner class of Model. Inside Model, names such as Article resolve to Model's
             * classes.
             */
            public class Model implements Serializable {
                private static final long serialVersionUID = 1L;
                private AD ad;
                private Article article;
                private Audio audio;
                private Gallery gallery;
                private Link link;
                private Live live;
                private Special special;
                private Video video;
                private Vote vote;

                public AD getAd() {
                    return this.ad;
                }

                public Article getArticle() {
                    return this.article;
                }

                public Audio getAudio() {
                    return this.audio;
                }

                public Gallery getGallery() {
                    return this.gallery;
                }

                public Link getLink() {
                    return this.link;
                }

                public Live getLive() {
                    return this.live;
                }

                public Special getSpecial() {
                    return this.special;
                }

                public Video getVideo() {
                    return this.video;
                }

                public Vote getVote() {
                    return this.vote;
                }

                public void setAd(AD ad) {
                    this.ad = ad;
                }

                public void setArticle(Article article) {
                    this.article = article;
                }

                public void setAudio(Audio audio) {
                    this.audio = audio;
                }

                public void setGallery(Gallery gallery) {
                    this.gallery = gallery;
                }

                public void setLink(Link link) {
                    this.link = link;
                }

                public void setLive(Live live) {
                    this.live = live;
                }

                public void setSpecial(Special special) {
                    this.special = special;
                }

                public void setVideo(Video video) {
                    this.video = video;
                }

                public void setVote(Vote vote) {
                    this.vote = vote;
                }

                /**
                 * Same shape as Content.AD but a separate type. The simple name AD means this
                 * class inside Model and Content.AD inside Content.
                 */
                public class AD implements Serializable {
                    private static final long serialVersionUID = 1L;
                    private int key;
                    private String name;

                    public int getKey() {
                        return this.key;
                    }

                    public String getName() {
                        return this.name;
                    }

                    public void setKey(int key) {
                        this.key = key;
                    }

                    public void setName(String name) {
                        this.name = name;
                    }
                }

                public class Article implements Serializable {
                    private static final long serialVersionUID = 1L;
                    private int key;
                    private String name;

                    public int getKey() {
                        return this.key;
                    }

                    public String getName() {
                        return this.name;
                    }

                    public void setKey(int key) {
                        this.key = key;
                    }

                    public void setName(String name) {
                        this.name = name;
                    }
                }

                public class Audio implements Serializable {
                    private static final long serialVersionUID = 1L;
                    private int key;
                    private String name;

                    public int getKey() {
                        return this.key;
                    }

                    public String getName() {
                        return this.name;
                    }

                    public void setKey(int key) {
                        this.key = key;
                    }

                    public void setName(String name) {
                        this.name = name;
                    }
                }

                public class Gallery implements Serializable {
                    private static final long serialVersionUID = 1L;
                    private int key;
                    private String name;

                    public int getKey() {
                        return this.key;
                    }

                    public String getName() {
                        return this.name;
                    }

                    public void setKey(int key) {
                        this.key = key;
                    }

                    public void setName(String name) {
                        this.name = name;
                    }
                }

                public class Link implements Serializable {
                    private static final long serialVersionUID = 1L;
                    private int key;
                    private String name;

                    public int getKey() {
                        return this.key;
                    }

                    public String getName() {
                        return this.name;
                    }

                    public void setKey(int key) {
                        this.key = key;
                    }

                    public void setName(String name) {
                        this.name = name;
                    }
                }

                public class Live implements Serializable {
                    private static final long serialVersionUID = 1L;
                    private int key;
                    private String name;

                    public int getKey() {
                        return this.key;
                    }

                    public String getName() {
                        return this.name;
                    }

                    public void setKey(int key) {
                        this.key = key;
                    }

                    public void setName(String name) {
                        this.name = name;
                    }
                }

                public class Special implements Serializable {
                    private static final long serialVersionUID = 1L;
                    private int key;
                    private String name;

                    public int getKey() {
                        return this.key;
                    }

                    public String getName() {
                        return this.name;
                    }

                    public void setKey(int key) {
                        this.key = key;
                    }

                    public void setName(String name) {
                        this.name = name;
                    }
                }

                public class Video implements Serializable {
                    private static final long serialVersionUID = 1L;
                    private int key;
                    private String name;

                    public int getKey() {
                        return this.key;
                    }

                    public String getName() {
                        return this.name;
                    }

                    public void setKey(int key) {
                        this.key = key;
                    }

                    public void setName(String name) {
                        this.name = name;
                    }
                }

                /**
                 * Only Model has a vote slot. It holds the same int key and string name as its
                 * siblings.
                 */
                public class Vote implements Serializable {
                    private static final long serialVersionUID = 1L;
                    private int key;
                    private String name;

                    public int getKey() {
                        return this.key;
                    }

                    public String getName() {
                        return this.name;
                    }

                    public void setKey(int key) {
                        this.key = key;
                    }

                    public void setName(String name) {
                        this.name = name;
                    }
                }
            }

            /**
             * Distinct from Config.Global.Nav: this one has only an int key and a name, with no
             * logo or size fields, so the two can't be swapped.
             */
            public class Nav implements Serializable {
                private static final long serialVersionUID = 1L;
                private int key;
                private String name;

                public int getKey() {
                    return this.key;
                }

                public String getName() {
                    return this.name;
                }

                public void setKey(int key) {
                    this.key = key;
                }

                public void setName(String name) {
                    this.name = name;
                }
            }
        }

        /**
         * Holds three independent parts, templates, theme and weather. Each may be null, and the
         * others do not depend on it.
         */
        public class Style implements Serializable {
            private static final long serialVersionUID = 1L;
            private Templates templates;
            private Theme theme;
            private Weather weather;

            public Templates getTemplates() {
                return this.templates;
            }

            public Theme getTheme() {
                return this.theme;
            }

            public Weather getWeather() {
                return this.weather;
            }

            public void setTemplates(Templates templates) {
                this.templates = templates;
            }

            public void setTheme(Theme theme) {
                this.theme = theme;
            }

            public void setWeather(Weather weather) {
                this.weather = weather;
            }

            /**
             * news_list_style is an int that reads 0 when unset. bg is an inner BGImage whose
             * sizes are strings, unlike the int sizes in Config.Global.Nav.
             */
            public class Templates implements Serializable {
                private static final long serialVersionUID = 1L;
                private BGImage bg;
                private int key;
                private String name;
                private int news_list_style;

                public BGImage getBg() {
                    return this.bg;
                }

                public int getKey() {
                    return this.key;
                }

                public String getName() {
                    return this.name;
                }

                public int getNews_list_style() {
                    return this.news_list_style;
                }

                public void setBg(BGImage bg) {
                    this.bg = bg;
                }

                public void setKey(int key) {
                    this.key = key;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public void setNews_list_style(int news_list_style) {
                    this.news_list_style = news_list_style;
                }

                /**
                 * Declares no serialVersionUID, so Java serialization computes its stream version
                 * from the class shape. width and height are kept as strings and never converted
                 * to numbers here.
                 */
                public class BGImage implements Serializable {
                    private String height;
                    private String url;
                    private String width;

                    public String getHeight() {
                        return this.height;
                    }

                    public String getUrl() {
                        return this.url;
                    }

                    public String getWidth() {
                        return this.width;
                    }

                    public void setHeight(String height) {
                        this.height = height;
                    }

                    public void setUrl(String url) {
                        this.url = url;
                    }

                    public void setWidth(String width) {
                        this.width = width;
                    }
                }
            }

            /**
             * Holds color and color_begin as two separate strings, plus an int key, a name and a
             * background image string. Nothing relates color to color_begin.
             */
            public class Theme implements Serializable {
                private static final long serialVersionUID = 1L;
                private String bgimage;
                private String color;
                private String color_begin;
                private int key;
                private String name;

                public String getBgimage() {
                    return this.bgimage;
                }

                public String getColor() {
                    return this.color;
                }

                public String getColor_begin() {
                    return this.color_begin;
                }

                public int getKey() {
                    return this.key;
                }

                public String getName() {
                    return this.name;
                }

                public void setBgimage(String bgimage) {
                    this.bgimage = bgimage;
                }

                public void setColor(String color) {
                    this.color = color;
                }

                public void setColor_begin(String color_begin) {
                    this.color_begin = color_begin;
                }

                public void setKey(int key) {
                    this.key = key;
                }

                public void setName(String name) {
                    this.name = name;
                }

                /**
                 * Omits color_begin, so two themes that differ only there print the same. For
                 * example, key 1, name dark, color #000 and no bgimage prints Theme [key=1,
                 * name=dark, color=#000, bgimage=null].
                 */
                public String toString() {
                    return "Theme [key=" + this.key + ", name=" + this.name + ", color=" + this.color + ", bgimage=" +
                            this.bgimage + "]";
                }
            }

            /**
             * Wraps a single background image string. It is an inner class of Style, so it is
             * created as style.new Weather().
             */
            public class Weather implements Serializable {
                private static final long serialVersionUID = 1L;
                private String bgimage;

                public String getBgimage() {
                    return this.bgimage;
                }

                public void setBgimage(String bgimage) {
                    this.bgimage = bgimage;
                }

                /**
                 * Prints the one field, e.g. Weather [bgimage=null] when unset.
                 */
                public String toString() {
                    return "Weather [bgimage=" + this.bgimage + "]";
                }
            }
        }
    }

    /**
     * Mostly text fields, plus one int, agreement_version, that reads 0 until set. The string
     * version is a separate field and is never derived from agreement_version.
     */
    public class About implements Serializable {
        private static final long serialVersionUID = 1L;
        private String agreement;
        /**
         * An int, unlike the string version below. Setting one never updates the other.
         */
        private int agreement_version;
        private String destroy_notice;
        private String introduction;
        private String privacy;
        private String privacy_policy;
        private String thirdPrivacyPolicy;
        private String version;

        public String getAgreement() {
            return this.agreement;
        }

        public int getAgreement_version() {
            return this.agreement_version;
        }

        public String getDestroy_notice() {
            return this.destroy_notice;
        }

        public String getIntroduction() {
            return this.introduction;
        }

        public String getPrivacy() {
            return this.privacy;
        }

        public String getPrivacy_policy() {
            return this.privacy_policy;
        }

        public String getThirdPrivacyPolicy() {
            return this.thirdPrivacyPolicy;
        }

        public String getVersion() {
            return this.version;
        }

        public void setAgreement(String agreement) {
            this.agreement = agreement;
        }

        public void setAgreement_version(int agreement_version) {
            this.agreement_version = agreement_version;
        }

        public void setDestroy_notice(String destroy_notice) {
            this.destroy_notice = destroy_notice;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

        public void setPrivacy(String privacy) {
            this.privacy = privacy;
        }

        public void setPrivacy_policy(String privacy_policy) {
            this.privacy_policy = privacy_policy;
        }

        public void setThirdPrivacyPolicy(String thirdPrivacyPolicy) {
            this.thirdPrivacyPolicy = thirdPrivacyPolicy;
        }

        public void setVersion(String version) {
            this.version = version;
        }
    }

    /**
     * Four booleans, all false until set, with no declared serialVersionUID. mobile is read
     * through getMobile while the other three use is-prefixed getters. Bean introspection accepts
     * either form for a primitive boolean, so the property is still mobile.
     */
    public class SysComment implements Serializable {
        private boolean login;
        private boolean member_cert;
        private boolean mobile;
        private boolean on_comment;

        /**
         * Uses the get prefix rather than is. It returns the same primitive field either way,
         * false when unset.
         */
        public boolean getMobile() {
            return this.mobile;
        }

        public boolean isLogin() {
            return this.login;
        }

        public boolean isMember_cert() {
            return this.member_cert;
        }

        public boolean isOn_comment() {
            return this.on_comment;
        }

        public void setLogin(boolean login) {
            this.login = login;
        }

        public void setMember_cert(boolean member_cert) {
            this.member_cert = member_cert;
        }

        public void setMobile(boolean mobile) {
            this.mobile = mobile;
        }

        public void setOn_comment(boolean on_comment) {
            this.on_comment = on_comment;
        }
    }

    /**
     * All eight fields are strings, including noOutnet and thirdpartyLogin, and this class never
     * parses or interprets any of them. Each getter returns exactly the text last set, or null.
     */
    public class SuperSetting implements Serializable {
        private static final long serialVersionUID = 1L;
        private String iconColourless;
        private String iconColours;
        private String logoColourless;
        private String logoColours;
        private String name;
        private String noOutnet;
        private String shortname;
        private String thirdpartyLogin;

        public String getIconColourless() {
            return this.iconColourless;
        }

        public String getIconColours() {
            return this.iconColours;
        }

        public String getLogoColourless() {
            return this.logoColourless;
        }

        public String getLogoColours() {
            return this.logoColours;
        }

        public String getName() {
            return this.name;
        }

        public String getNoOutnet() {
            return this.noOutnet;
        }

        public String getShortname() {
            return this.shortname;
        }

        public String getThirdpartyLogin() {
            return this.thirdpartyLogin;
        }

        public void setIconColourless(String iconColourless) {
            this.iconColourless = iconColourless;
        }

        public void setIconColours(String iconColours) {
            this.iconColours = iconColours;
        }

        public void setLogoColourless(String logoColourless) {
            this.logoColourless = logoColourless;
        }

        public void setLogoColours(String logoColours) {
            this.logoColours = logoColours;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setNoOutnet(String noOutnet) {
            this.noOutnet = noOutnet;
        }

        public void setShortname(String shortname) {
            this.shortname = shortname;
        }

        public void setThirdpartyLogin(String thirdpartyLogin) {
            this.thirdpartyLogin = thirdpartyLogin;
        }
    }

    /**
     * Wraps one string and declares no serialVersionUID. The root stores an instance under the
     * field thirdapp, which is the name callers use through getThirdapp and setThirdapp.
     */
    public class Umeng implements Serializable {
        private String umeng;

        public String getUmeng() {
            return this.umeng;
        }

        public void setUmeng(String umeng) {
            this.umeng = umeng;
        }
    }
}

/*
 * Carries a purchase result: balances, a buyability flag, a response code, the auto-buy setting, a
 * YuedouBalanceBean and a list of ResultListBean entries. All three classes implement Parcelable,
 * so the whole result can travel between Android components in a Parcel. Each writeToParcel writes
 * its fields in a fixed sequence, and the matching Parcel constructor reads them back in that same
 * sequence. The outer class hands the nested bean to writeParcelable and the list to writeList,
 * which use the nested classes' own writeToParcel and CREATOR. Getters and setters only store and
 * return references.
 */
package com.weltetia.sdk.jdreader.common.entity.network_novel;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * description: 调用购买书籍/章节/结果确认三个接口后返回的购买信息结果
 */
public class PurchaseResultEntity implements Parcelable
{
    /**
     * beiBiBalance : 0
     * bookIsCanBuy : false
     * code : 0
     * isAutoBuy : 0
     * yuedouBalance : {"created":"JAN 1, 1 12:00 AM","createdStr":"0001-01-01 00:00:00","id":-1,"modified":"JAN 1, 1 12:00 AM","modifiedStr":"0001-01-01 00:00:00","tatalExpireSoonYuedou":0,"totalBuyedYuedou":0,"totalGiftYuedou":0,"totalYuedou":0}
     * resultList : [{"chapterCount":5,"discount":"0.5","jdPrice":"100","oldPrice":"20","chapterIdList":["235378936852","235378940530","235378940524","235378936849","235378938501"],"chapterNeedToBuyIdList":["22453","22008654","22454","234234","1234234899234"]}]
     */

    private double beiBiBalance;
    private boolean bookIsCanBuy;
    private String code;
    private int isAutoBuy;
    private YuedouBalanceBean yuedouBalance;
    /**
     * Holds one entry per priced group of chapters, as in the sample above. getResultList returns
     * this same list, so a caller's changes show up here and in any later parcel.
     */
    private List<ResultListBean> resultList;

    public double getBeiBiBalance()
    {
        return beiBiBalance;
    }

    public void setBeiBiBalance(double beiBiBalance)
    {
        this.beiBiBalance = beiBiBalance;
    }

    public boolean isBookIsCanBuy()
    {
        return bookIsCanBuy;
    }

    public void setBookIsCanBuy(boolean bookIsCanBuy)
    {
        this.bookIsCanBuy = bookIsCanBuy;
    }

    public String getCode()
    {
        return code;
    }

    public void setCode(String code)
    {
        this.code = code;
    }

    public int getIsAutoBuy()
    {
        return isAutoBuy;
    }

    public void setIsAutoBuy(int isAutoBuy)
    {
        this.isAutoBuy = isAutoBuy;
    }

    public YuedouBalanceBean getYuedouBalance()
    {
        return yuedouBalance;
    }

    public void setYuedouBalance(YuedouBalanceBean yuedouBalance)
    {
        this.yuedouBalance = yuedouBalance;
    }

    public List<ResultListBean> getResultList()
    {
        return resultList;
    }

    public void setResultList(List<ResultListBean> resultList)
    {
        this.resultList = resultList;
    }

    /**
     * Returns 0 because none of the fields is a file descriptor, which is the only special content
     * this flag reports.
     */
    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        dest.writeDouble(this.beiBiBalance);
        // The flag is written as one byte, 1 for true and 0 for false. The constructor turns any
        // nonzero byte back into true.
        dest.writeByte(this.bookIsCanBuy ? (byte) 1 : (byte) 0);
        dest.writeString(this.code);
        dest.writeInt(this.isAutoBuy);
        // A null yuedouBalance is written as a null marker and read back as null, so no separate
        // presence flag is needed.
        dest.writeParcelable(this.yuedouBalance, flags);
        // writeList writes the size and then each element by value. ResultListBean elements are
        // written as Parcelables together with their class name, which is why the constructor
        // passes ResultListBean's class loader to readList.
        dest.writeList(this.resultList);
    }

    public PurchaseResultEntity()
    {
    }

    /**
     * Reached through CREATOR.createFromParcel. It reads each field in the order writeToParcel
     * wrote it.
     */
    protected PurchaseResultEntity(Parcel in)
    {
        this.beiBiBalance = in.readDouble();
        this.bookIsCanBuy = in.readByte() != 0;
        this.code = in.readString();
        this.isAutoBuy = in.readInt();
        // The class loader lets the Parcel find YuedouBalanceBean when it rebuilds the nested
        // object from its stored class name.
        this.yuedouBalance = in.readParcelable(YuedouBalanceBean.class.getClassLoader());
        // The list is created before readList adds to it, so after unparceling resultList is
        // always a non-null ArrayList, even when it holds no entries.
        this.resultList = new ArrayList<ResultListBean>();
        in.readList(this.resultList, ResultListBean.class.getClassLoader());
    }

    /**
     * Android looks up a public static field named CREATOR to rebuild Parcelable objects, so this
     * field's name and modifiers must not change.
     */
    public static final Parcelable.Creator<PurchaseResultEntity> CREATOR = new Parcelable.Creator<PurchaseResultEntity>()
    {
        @Override
        public PurchaseResultEntity createFromParcel(Parcel source)
        {
            return new PurchaseResultEntity(source);
        }

        @Override
        public PurchaseResultEntity[] newArray(int size)
        {
            // Gives Android an empty typed array of the requested size when it unparcels arrays of
            // this class.
            return new PurchaseResultEntity[size];
        }
    };

    /**
     * Balance snapshot nested in the result. The created and modified times stay as the raw
     * strings shown in the sample and are not parsed into dates; every count is an int.
     */
    public static class YuedouBalanceBean implements Parcelable
    {
        /**
         * created : JAN 1, 1 12:00 AM
         * createdStr : 0001-01-01 00:00:00
         * id : -1
         * modified : JAN 1, 1 12:00 AM
         * modifiedStr : 0001-01-01 00:00:00
         * tatalExpireSoonYuedou : 0
         * totalBuyedYuedou : 0
         * totalGiftYuedou : 0
         * totalYuedou : 0
         */

        private String created;
        private String createdStr;
        private int id;
        private String modified;
        private String modifiedStr;
        private int tatalExpireSoonYuedou;
        private int totalBuyedYuedou;
        private int totalGiftYuedou;
        private int totalYuedou;

        public String getCreated()
        {
            return created;
        }

        public void setCreated(String created)
        {
            this.created = created;
        }

        public String getCreatedStr()
        {
            return createdStr;
        }

        public void setCreatedStr(String createdStr)
        {
            this.createdStr = createdStr;
        }

        public int getId()
        {
            return id;
        }

        public void setId(int id)
        {
            this.id = id;
        }

        public String getModified()
        {
            return modified;
        }

        public void setModified(String modified)
        {
            this.modified = modified;
        }

        public String getModifiedStr()
        {
            return modifiedStr;
        }

        public void setModifiedStr(String modifiedStr)
        {
            this.modifiedStr = modifiedStr;
        }

        public int getTatalExpireSoonYuedou()
        {
            return tatalExpireSoonYuedou;
        }

        public void setTatalExpireSoonYuedou(int tatalExpireSoonYuedou)
        {
            this.tatalExpireSoonYuedou = tatalExpireSoonYuedou;
        }

        public int getTotalBuyedYuedou()
        {
            return totalBuyedYuedou;
        }

        public void setTotalBuyedYuedou(int totalBuyedYuedou)
        {
            this.totalBuyedYuedou = totalBuyedYuedou;
        }

        public int getTotalGiftYuedou()
        {
            return totalGiftYuedou;
        }

        public void setTotalGiftYuedou(int totalGiftYuedou)
        {
            this.totalGiftYuedou = totalGiftYuedou;
        }

        public int getTotalYuedou()
        {
            return totalYuedou;
        }

        public void setTotalYuedou(int totalYuedou)
        {
            this.totalYuedou = totalYuedou;
        }


        @Override
        public int describeContents()
        {
            return 0;
        }

        /**
         * Follows the same order rule as the outer class. These four strings and five ints must
         * match the reads in the Parcel constructor one for one.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            dest.writeString(this.created);
            dest.writeString(this.createdStr);
            dest.writeInt(this.id);
            dest.writeString(this.modified);
            dest.writeString(this.modifiedStr);
            dest.writeInt(this.tatalExpireSoonYuedou);
            dest.writeInt(this.totalBuyedYuedou);
            dest.writeInt(this.totalGiftYuedou);
            dest.writeInt(this.totalYuedou);
        }

        public YuedouBalanceBean()
        {
        }

        /**
         * Reads the fields back in writeToParcel's order. A string and an int swapped between the
         * two methods would not be caught here and would only give wrong values.
         */
        protected YuedouBalanceBean(Parcel in)
        {
            this.created = in.readString();
            this.createdStr = in.readString();
            this.id = in.readInt();
            this.modified = in.readString();
            this.modifiedStr = in.readString();
            this.tatalExpireSoonYuedou = in.readInt();
            this.totalBuyedYuedou = in.readInt();
            this.totalGiftYuedou = in.readInt();
            this.totalYuedou = in.readInt();
        }

        public static final Parcelable.Creator<YuedouBalanceBean> CREATOR = new Parcelable.Creator<YuedouBalanceBean>()
        {
            @Override
            public YuedouBalanceBean createFromParcel(Parcel source)
            {
                return new YuedouBalanceBean(source);
            }

            @Override
            public YuedouBalanceBean[] newArray(int size)
            {
                return new YuedouBalanceBean[size];
            }
        };
    }

    /**
     * One priced group of chapters. Prices and discount stay strings, as in the sample, for
     * example discount "0.5" and jdPrice "100", so callers must parse them before any arithmetic.
     * This code does not tie chapterCount to the size of either id list.
     */
    public static class ResultListBean implements Parcelable
    {
        /**
         * chapterCount : 5
         * discount : 0.5
         * jdPrice : 100
         * oldPrice : 20
         * chapterIdList : ["235378936852","235378940530","235378940524","235378936849","235378938501"]
         * chapterNeedToBuyIdList : ["22453","22008654","22454","234234","1234234899234"]
         */

        private int chapterCount;
        private String discount;
        private String jdPrice;
        private String oldPrice;
        private List<String> chapterIdList;
        private List<String> chapterNeedToBuyIdList;

        public int getChapterCount()
        {
            return chapterCount;
        }

        public void setChapterCount(int chapterCount)
        {
            this.chapterCount = chapterCount;
        }

        public String getDiscount()
        {
            return discount;
        }

        public void setDiscount(String discount)
        {
            this.discount = discount;
        }

        public String getJdPrice()
        {
            return jdPrice;
        }

        public void setJdPrice(String jdPrice)
        {
            this.jdPrice = jdPrice;
        }

        public String getOldPrice()
        {
            return oldPrice;
        }

        public void setOldPrice(String oldPrice)
        {
            this.oldPrice = oldPrice;
        }

        public List<String> getChapterIdList()
        {
            return chapterIdList;
        }

        public void setChapterIdList(List<String> chapterIdList)
        {
            this.chapterIdList = chapterIdList;
        }

        public List<String> getChapterNeedToBuyIdList()
        {
            return chapterNeedToBuyIdList;
        }

        public void setChapterNeedToBuyIdList(List<String> chapterNeedToBuyIdList)
        {
            this.chapterNeedToBuyIdList = chapterNeedToBuyIdList;
        }


        @Override
        public int describeContents()
        {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags)
        {
            dest.writeInt(this.chapterCount);
            dest.writeString(this.discount);
            dest.writeString(this.jdPrice);
            dest.writeString(this.oldPrice);
            // writeStringList writes a null list as a -1 length marker, and createStringArrayList
            // in the constructor turns that marker back into null. A null list therefore comes
            // back as null, not as an empty list.
            dest.writeStringList(this.chapterIdList);
            dest.writeStringList(this.chapterNeedToBuyIdList);
        }

        public ResultListBean()
        {
        }

        protected ResultListBean(Parcel in)
        {
            this.chapterCount = in.readInt();
            this.discount = in.readString();
            this.jdPrice = in.readString();
            this.oldPrice = in.readString();
            // Unlike resultList in the outer class, these lists are built by the Parcel itself, so
            // they can come back null. Check them before iterating.
            this.chapterIdList = in.createStringArrayList();
            this.chapterNeedToBuyIdList = in.createStringArrayList();
        }

        public static final Parcelable.Creator<ResultListBean> CREATOR = new Parcelable.Creator<ResultListBean>()
        {
            @Override
            public ResultListBean createFromParcel(Parcel source)
            {
                return new ResultListBean(source);
            }

            @Override
            public ResultListBean[] newArray(int size)
            {
                return new ResultListBean[size];
            }
        };
    }
}

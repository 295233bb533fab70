/*
 * Hands out the indices 0 to allSize-1 in batches of showCount. Each batch is drawn from a working
 * list and removed from it, so no index repeats until the list is refilled. Once fewer than
 * showCount remain, the list is refilled from sourceList and a new round starts.
 */
package com.weltetia.app.reader.tob.util;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * Des:随机循环抽取源数据中未抽取过的图书，
 * 每次同时抽取n本(可配置)，循环直到所有的图书都抽取过一遍，即开始新的一轮。
 */

public class GenerateRandomBooks {

    public static final String TAG = GenerateRandomBooks.class.getSimpleName();
    private List<BookIndex> sourceList;//原始数据
    private LinkedList<BookIndex> operationList;//操作集合
    private int allSize;//总共多少本书
    private int showCount;//每次抽取的图书数
    private Random mRandom;//随机

    public GenerateRandomBooks(int allSize, int showCount) {
        this.allSize = allSize;
        this.showCount = showCount;
        // When allSize is 0 or less, the lists stay null, so generateRandomBooks fails inside its
        // try and returns an empty list.
        if (allSize > 0) {//需要大于0
            sourceList = initSource(allSize);//原始数据
            operationList = new LinkedList<>();//操作list，实时删减
            resetOperationList();//重置操作集合
            mRandom = new Random();
        }
    }

    private List<BookIndex> initSource(int count) {
        List<BookIndex> list = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            BookIndex book = new BookIndex();
            book.setIndex(i);
            list.add(book);
        }
        return list;
    }

    //重置操作集合
    private void resetOperationList() {
        if (operationList != null && sourceList != null) {
            operationList.clear();//先清理
            operationList.addAll(sourceList);//再更新数据
        }
    }


    //生成本次随机抽取的图书
    public List<BookIndex> generateRandomBooks() {
        List<BookIndex> indexs = new ArrayList<>();
        try {
            // Leftovers smaller than a batch are dropped by the refill. With allSize 10 and
            // showCount 3, successive calls leave 7, then 4, then 1; the fourth call sees 1 < 3,
            // refills to 10 and draws again. If showCount exceeds allSize, neither branch below
            // matches and the result is empty.
            if (operationList.size() < showCount) {//如果剩下数字不够 就需要重置操作集合
                resetOperationList();
            }
            Integer[] integers = null;
            if (operationList.size() >= showCount * 2) {//如果当前容量还是两倍以上，则随机选取
                integers = generateRandomIndex(operationList.size(), showCount);
            } else if (operationList.size() >= showCount && operationList.size() < showCount * 2) {//若大于一倍的容量不足两倍，则取前showCount个
                integers = new Integer[showCount];
                for (int i = 0; i < showCount; i++) {
                    integers[i] = i;
                }
            }
            if (integers != null) {
                for (int i = 0; i < integers.length; i++) {//先组装数据
                    indexs.add(operationList.get(integers[i]));
                }
                // Entries are removed by object rather than by position, because removing by index
                // would shift the positions still to be removed. BookIndex keeps Object's identity
                // equality, so each call removes exactly the chosen entry.
                for (int i = 0; i < indexs.size(); i++) {//再删除固定的数据 这里需要重新遍历
                    operationList.remove(indexs.get(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return indexs;
    }

    /**
     * 产生count个不重复的随机数
     * limit：上限
     * count：产生随机数个数
     */
    private Integer[] generateRandomIndex(int limit, int count) {
        Integer[] result = new Integer[count];
        Set<Integer> rnums = new HashSet<>();
        try {
            int nextInt;
            int i = 0;
            // i counts only new values, so the loop ends only once the set holds count distinct
            // numbers. That requires limit to be at least count, which the caller ensures by
            // requiring twice that.
            while (i < count) {
                nextInt = mRandom.nextInt(limit);
                if (!rnums.contains(nextInt)) {//确保满足一定数量
                    rnums.add(nextInt);
                } else {
                    i -= 1; //如果有重复 i就-1
                }
                i = i + 1;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The array follows the HashSet's iteration order, not the order in which the numbers were
        // drawn.
        result = rnums.toArray(new Integer[0]);
        return result;
    }

    public static void main(String[] args) {
    }

    public static class BookIndex {
        private int index;

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        @Override
        public String toString() {
            return String.valueOf(this.index);
        }
    }
}

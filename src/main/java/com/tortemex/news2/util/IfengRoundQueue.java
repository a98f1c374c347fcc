/*
 * A fixed-capacity circular FIFO of distinct elements: addLast writes at head plus realSize modulo
 * capacity, or, once full, overwrites the oldest slot and advances head, while removeFirst takes
 * from head. The occupied slots run from head for realSize positions.
 */
package com.tortemex.news2.util;

import java.io.Serializable;

/**
 * 
 * 简陋的仅供使用的环形队列
 * 只对FIFO进行了简单的处理
 */
public class IfengRoundQueue<T> implements Serializable {
	public static final int DOES_NOT_CONTAIN = -1;
	private static final long serialVersionUID = -873109114121357176L;
	private int head = 0;
	private int tail = 0;
	private int realSize = 0;	//实际的大小
	
	private T[] mRoundQueueArr; //数据

	@SuppressWarnings("unchecked")
	public IfengRoundQueue(int capacity) {
		// A non-positive capacity falls back to 3 slots.
		mRoundQueueArr = (T[]) new Object[capacity > 0 ? capacity : 3];
	}

    public IfengRoundQueue() {
		this(3);
	}
	
	public void addLast(T t) {
		indexOf(t);
		// Elements already present by equals are ignored, so no duplicates are stored.
		if (IfengRoundQueue.DOES_NOT_CONTAIN == indexOf(t)) {
			if (isFull()) {
				// When full, the oldest element at head is replaced; advancing head makes the new
				// one the newest.
				mRoundQueueArr[head] = t;
				head = (head + 1) % mRoundQueueArr.length;			
			} else {
				tail = (head + realSize) % mRoundQueueArr.length;
				mRoundQueueArr[tail] = t;
				realSize++;
			}
		}
	}
	
	public T removeFirst() {
		T retVal = null;
		if (!isEmpty()) {	
			retVal = mRoundQueueArr[head];
			mRoundQueueArr[head] = null;
			head = (head + 1) % mRoundQueueArr.length;
			realSize--;
		}
		return retVal;
	}
	
	public int realSize() {
		return realSize;
	}
	
	public boolean isEmpty() {
		return realSize() == 0;
	}
	
	public boolean isFull() {
		return realSize() == mRoundQueueArr.length;
	}
	
	public void clear() {
		while(!isEmpty()) {
			removeFirst();
		}
	}
	
	/**
	 * fromHead为0,从队尾最新插入的元素开始找
	 */
	public T getSpecialNewestItem(int fromHead) {
		// With realSize 3, fromHead 0 gives 2 steps and the newest slot; fromHead 2 gives 0 steps
		// and the oldest.
		int steps = realSize - fromHead - 1;
		T retVal = null;
		int index = head;
		while (steps > 0) {
			index++;
			index %= mRoundQueueArr.length;
			steps--;
		}
		if (index >= 0) {
			retVal = mRoundQueueArr[index];
		}
		return retVal;
	}
	
	public int indexOf(T target) {
		int index = IfengRoundQueue.DOES_NOT_CONTAIN;
		int size = realSize();
		if (null != target) {
			for (int i = 0; i <= size - 1; i++) {
				// 从head开始遍历实际存放元素的位置
				int slot = (head + i) % mRoundQueueArr.length;
				if (target.equals(mRoundQueueArr[slot])) {
					// This is the physical array slot, not the offset from head.
					index = slot;
					break;
				}
			}
		}
		return index;
	}
}

/*
 * Converts an int into Chinese numeral text by mapping each digit to a character, inserting place
 * units from the right, then collapsing zeros.
 */
package cn.com.dranomex.sva.utils;

public class NumberFormat {
 public static String format(int sum) {
        String chineseNumber[] = { "零","一", "二", "三", "四", "五", "六", "七",
                "八", "九" };
        String unit[] = { "", "十", "百", "千", "万","十", "百", "千", "亿",};
        String strSum = String.valueOf(sum);
        System.out.println(strSum);
        StringBuffer str = new StringBuffer();
        for (int i = 0; i < strSum.length(); i++) {
            str.append(chineseNumber[Integer.parseInt(String.valueOf(strSum.charAt(i)))]);// 把数字先转换成汉字数字
         
        }
        int j = 0;
        // Works from right to left so earlier insert positions stay valid. Unit j belongs to the
        // digit j places from the end, and zero digits get no unit except 万 and 亿. For example, 10
        // gives 一零, then 一十零; the trailing zero is cut and the leading 一 dropped, giving 十.
        for (int i =String.valueOf(str).length(); i >0; i--) {
            String u = unit[j++];
            str = str.insert(i, str.charAt(i - 1) == '零' && !u.equals("万") && !u.equals("亿") ? "" : u);//添加单位
         
        }
        str = new StringBuffer(str.toString().replaceAll("零+", "零").replaceAll("零(万|亿)", "$1").replaceAll("亿万", "亿"));
        String temp=null;//去掉末尾的零
        if (str.toString().endsWith("零")) {
          temp=str.toString().substring(0, str.length()-1);
        }else{
          temp=str.toString();  
        }
        if (temp.startsWith("一十")) {//去掉“一”
       temp= temp.substring(1, temp.length());
        }
        return temp;
    }
}
